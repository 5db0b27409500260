/*
 * A form with a non-interactive gauge from 0 to 8 that serves as a busy indicator: advance steps
 * it in a cycle, reset returns it to 0, and setHeading changes the form title.
 */
package unnamed;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

public final class ProgressForm extends Form {
    private Gauge progressGauge;

    public ProgressForm() {
        super("");
        progressGauge = new Gauge("", false, 8, 0);
        append(progressGauge);
    }

    public final void reset() {
        progressGauge.setValue(0);
    }

    public final void setHeading(String heading) {
        setTitle(heading);
    }

    public final void advance() {
        // Four steps of 2 on the range 0 to 8: 0, 2, 4, 6, then 0 again.
        progressGauge.setValue((progressGauge.getValue() + 8 / 4) % 8);
    }
}
