/*
 * Starts the application. The first startApp shows a progress form and builds the facade. It then
 * builds the controller, which receives both, advancing the progress once per step, and hands over
 * to controller.refreshSession. A later startApp only shows the current screen again. quit and
 * destroyApp both release the controller before notifyDestroyed.
 */
package fi.norrovex.rm.client.midp.view;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppController;
import unnamed.AppFacade;
import unnamed.Localizer;
import unnamed.ProgressForm;

/**
 * Main midlet class.
 */
public class RMMidlet extends MIDlet {

    private AppController controller;
    private AppFacade facade;

    public RMMidlet() {
        super();
        controller = null;
        facade = null;
    }

    public void startApp() {
        // A resume after pauseApp keeps the facade and controller and shows the screen it left.
        if (controller != null) {
            Display.getDisplay(this).setCurrent(Display.getDisplay(this).getCurrent());
            return;
        }
        ProgressForm progressForm = new ProgressForm();
        progressForm.reset();
        progressForm.setHeading(Localizer.get("TTL_STARTING"));
        Display.getDisplay(this).setCurrent(progressForm);
        progressForm.advance();
        facade = new AppFacade();
        progressForm.advance();
        // AppFacade must already exist here, because the controller is given it.
        controller = new AppController(this, facade);
        progressForm.advance();
        controller.refreshSession();
    }

    public void pauseApp() {}

    public void destroyApp(boolean forced) {
        controller.release();
        notifyDestroyed();
    }

    public final void quit() {
        destroyApp(true);
    }
}
