package unnamed;

import static org.junit.Assert.assertArrayEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;

/**
 * The car list: the current year's cars are fetched while none are cached, Refresh fetches the
 * driver's cars, and the cached cars come back sorted; the chosen car's registration shows in the
 * refuel and service titles.
 */
public class CarListTest {

    @Test
    public void chooseCar() throws Exception {
        Emulator.login("alice", "1111");
        Emulator.select(3);
        List cars = (List) Emulator.waitFor(CarListScreen.class, null);
        assertArrayEquals(new String[] {"ABC-123", "XYZ-789"}, LoginTest.entries(cars));
        Emulator.command("CMD_REFRESH");
        // The same list is shown again once the driver's cars are in.
        for (int i = 0; i < 300 && cars.size() != 3; i++) {
            Thread.sleep(50);
        }
        Emulator.waitFor(CarListScreen.class, null);
        assertArrayEquals(new String[] {"ABC-123", "XYZ-789", "OLD-100"}, LoginTest.entries(cars));
        Emulator.command("CMD_BACK");

        Emulator.waitFor(MainMenu.class, null);
        Emulator.select(2);
        cars = (List) Emulator.waitFor(CarListScreen.class, null);
        assertArrayEquals(new String[] {"ABC-123", "OLD-100", "XYZ-789"}, LoginTest.entries(cars));
        Emulator.select(1);
        Emulator.waitFor(RefuelForm.class, Localizer.get("TTL_FILLING_UP") + " OLD-100");
        Emulator.command("CMD_BACK");
        Emulator.waitFor(MainMenu.class, null);
        Emulator.select(3);
        Emulator.waitFor(ServiceForm.class, Localizer.get("TTL_SERVICE") + " OLD-100");
    }
}
