/*
 * Runs one pallet-scanning session: the action list picks a mode, then a Bluetooth reader is
 * connected, either at a stored address or by device discovery and a pick from a list. Once
 * connected, the place form is shown while readBarcodes writes each read code into the place
 * field. Confirming the place stops that reader thread and starts startScanLoop, which appends
 * each new code to barcodes and scanList. Done stops reading, disconnects and saves on a
 * background thread. The volatile flags scanning, stopRequested and connecting pass state between
 * the UI thread and the worker threads, and open must run before any screen is used because it
 * attaches the listeners.
 */
package unnamed;

import java.util.Vector;

import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class BarcodeScanner implements CommandListener {
    private AppController navigator;
    private StringItem statusItem;
    /**
     * Kept in the same order as the items of scanList, so list index i is barcodes element i;
     * delete and the detail view depend on this.
     */
    private Vector barcodes; // <ScanEntry>
    private boolean manualEntry; // when true, test barcodes are added instead of reading the reader
    /**
     * -1 until a menu entry is chosen, then 1 for the first entry and 2 for the second; copied
     * into every ScanEntry.type.
     */
    private int selectedMode;
    private String place;
    /**
     * Set by open and copied into every ScanEntry.workId.
     */
    private int taskId;
    private BluetoothConnection reader; // Bluetooth reader
    private DeviceScanner deviceFinder; // DeviceScan-Object
    private volatile boolean scanning; // true, while the app scans barcodes
    private volatile boolean stopRequested; // true, when the user decides to stop scanning
    private volatile boolean connecting; // true, while connectDevice tries the chosen device
    private String title;
    private Command connectCommand; // connect to reader
    private Command doneCommand;
    private Command deleteCommand;
    private Command okCommand;
    private Command backCommand;
    private Command backToListCommand;
    private Command confirmCommand;
    private Command cancelCommand;
    private Form statusForm; // status form
    private List actionList;
    private Form placeForm; // place form
    private TextField placeField; // place field
    private List scanList; // list of read barcodes
    private List deviceList;

    public BarcodeScanner(AppController parent) {
        manualEntry = false;
        barcodes = new Vector();
        selectedMode = -1;
        place = "";
        taskId = -1;
        reader = new BluetoothConnection();
        deviceFinder = new DeviceScanner();
        scanning = false;
        stopRequested = false;
        title = Localizer.get("TTL_KYKS");
        // Added to scanList only after the scan loop has failed, to offer a reconnect.
        connectCommand = new Command("Yhdistä", Command.SCREEN, 1);
        doneCommand = new Command("Valmis", Command.OK, 1);
        deleteCommand = new Command("Poista", Command.BACK, 1);
        okCommand = new Command("OK", Command.OK, 1);
        backCommand = new Command("Takaisin", Command.BACK, 1);
        // Same label as backCommand but a separate object, so commandAction can tell "back to
        // list" from "back to main menu" by identity.
        backToListCommand = new Command("Takaisin", Command.BACK, 1);
        confirmCommand = new Command("OK", Command.OK, 1);
        cancelCommand = new Command("Peruuta", Command.CANCEL, 1);
        statusForm = new Form(title); // status form
        statusItem = null;
        actionList = new List(title, Choice.IMPLICIT);
        placeForm = new Form(title); // place form
        placeField = new TextField("Paikka", "", 255, TextField.ANY); // place field
        scanList = new List("Lavat: 0", Choice.IMPLICIT); // list of read barcodes
        navigator = parent;
        statusItem = new StringItem("", "");
    }

    /**
     * Wires the commands and listeners onto every screen and shows the mode menu first; the later
     * screens are reached only through commandAction.
     */
    public final void open(int workId) {
        taskId = workId;
        scanList.addCommand(doneCommand);
        scanList.addCommand(deleteCommand);
        scanList.setCommandListener(this);
        // build menu
        actionList.append("Purku", null);
        actionList.append("Lastaus", null);
        actionList.addCommand(okCommand);
        actionList.addCommand(backCommand);
        actionList.setCommandListener(this);
        statusForm.append(statusItem);
        statusForm.setCommandListener(this);
        // This OK command is not kept in a field; commandAction checks d == placeForm before any
        // command test, so any command on the place form counts as confirming the place.
        placeForm.addCommand(new Command("OK", Command.ITEM, 0));
        placeForm.append(placeField);
        placeForm.setCommandListener(this);
        navigator.showDisplayable(actionList);
    }

    /**
     * With manualEntry the reader is skipped and the place form is shown at once. Otherwise
     * searchReader runs on its own thread because it blocks on connecting and polling, and
     * commandAction, which calls this method, must return to the UI.
     */
    private void enterPlace() { // enter place
        if(manualEntry) {
            navigator.showDisplayable(placeForm);
        } else {
            Thread thread = new Thread() {
                public final void run() {
                    searchReader();
                }
            };
            thread.start();
        }
    } // enterPlace

    private void searchReader() {
        // A stored reader address of five or more characters is taken as the reader and connected
        // directly, skipping device discovery.
        if(navigator.getReaderAddress() != null && navigator.getReaderAddress().length() >= 5) {
            String name = navigator.getReaderAddress();
            statusItem.setText("Yhdistetään...");
            if(reader.connect(name)) {
                navigator.showDisplayable(placeForm);
                readBarcodes();
            } else {
                // On failure Back is the only way out; it leads to showMainMenu.
                statusForm.addCommand(backCommand);
                statusItem.setText("Lukijaan ei saada yhteyttä.");
            }
        } else {
            try {
                statusItem.setText("Etsitään lukijaa...");
                deviceFinder.startScan();
                // wait until the device search has finished
                while (deviceFinder.inquiryStatus != DiscoveryListener.INQUIRY_COMPLETED) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException exception) {
                    }
                }
                // getFriendlyName(true) may query the device over the air; an IOException it
                // throws lands in the catch below and shows the connection error.
                String items[] = new String[deviceFinder.foundDevices.size()];
                if (items.length == 0) {
                    statusForm.addCommand(backCommand);
                    statusItem.setText("Lukijaa ei löydy.");
                    return;
                }
                for (int i = 0; i < deviceFinder.foundDevices.size(); i++) {
                    items[i] = ((RemoteDevice) deviceFinder.foundDevices.elementAt(i)).getFriendlyName(true);
                }
                // The item order matches foundDevices, so the index the user selects is used
                // directly as the index into foundDevices in commandAction.
                deviceList = new List("Valitse laite", Choice.IMPLICIT, items, null);
                deviceList.setCommandListener(this);
                deviceList.addCommand(confirmCommand);
                deviceList.addCommand(cancelCommand);
                navigator.showDisplayable(deviceList);
            } catch (Exception e) {
                e.printStackTrace();
                statusForm.addCommand(backCommand);
                statusItem.setText("Lukijaan ei saada yhteyttä.");
            }
        }
    } // searchReader

    /**
     * The order of the branches matters: placeForm is matched by screen before any command test,
     * and the Back/Peruuta test comes before the per-screen branches.
     */
    public final void commandAction(Command c, Displayable d) {
        String label = c.getLabel();
        if(d == placeForm) {
            place = placeField.getString();
            // Stops the readBarcodes thread and waits until it has cleared scanning, so two
            // threads never read from the reader at once. stopRequested is then reset, because the
            // scan loop would otherwise return after its first read. With manualEntry no thread is
            // running, scanning is false, and the wait ends at once.
            cancelScan();
            while (scanning) {
                sleep(500);
            }
            stopRequested = false;
            navigator.showDisplayable(scanList);
            if (manualEntry) {
                // Manual mode adds ten fixed codes, barcode0 to barcode9, without a duplicate
                // check; the title ends at "Lavat: 10".
                for (int i = 0; i < 10; i++) {
                    String code = "barcode" + i;
                    ScanEntry scan = new ScanEntry();
                    scan.code = code;
                    scan.time = System.currentTimeMillis();
                    scan.type = selectedMode;
                    scan.place = place;
                    scan.workId = taskId;
                    barcodes.addElement(scan);
                    updateTitle();
                    scanList.append(code, null);
                    scanList.setSelectedIndex(scanList.size() - 1, true);
                }
            } else {
                startScanLoop();
            }
            return;
        } else if(c == backCommand || label.equals("Peruuta")) {
            navigator.showMainMenu();
        } else if (c == backToListCommand) {
            navigator.showDisplayable(scanList);
        } else if(d == scanList) {
            if(c == doneCommand) {
                cancelScan();
                if(reader !=  null) {
                    reader.disconnect();
                }
                navigator.showDisplayable(statusForm);
                save();
            } else if(c == deleteCommand) {
                // Removes the same index from barcodes and scanList so the two stay aligned; -1
                // means nothing is selected.
                int index = scanList.getSelectedIndex();
                if (index != -1) {
                    barcodes.removeElementAt(index);
                    scanList.delete(index);
                    updateTitle();
                }
            } else if(c == connectCommand) {
                // The reader is dropped and opened again before the loop restarts; startScanLoop
                // does nothing if scanning is still true.
                reader.disconnect();
                reader.reconnect();
                startScanLoop();
            } else {
                // Any other command on scanList, the list's select, shows the full code of the
                // selected entry on a separate form whose Back returns to the list.
                int index = scanList.getSelectedIndex();
                ScanEntry scan = (ScanEntry) barcodes.elementAt(index);
                Form form = new Form("Koodi");
                form.addCommand(backToListCommand);
                form.setCommandListener(this);
                form.append(new StringItem("", scan.code));
                navigator.showDisplayable(form);
            }
        } else if(d == actionList) {
            if(actionList.getSelectedIndex() == 0) {
                selectedMode = 1;
            } else {
                selectedMode = 2;
            }
            // The status form is shown before enterPlace, so the status texts that searchReader
            // sets are visible while it works.
            navigator.showDisplayable(statusForm);
            enterPlace();
        } else if(d == deviceList) {
            if (c == cancelCommand) {
                navigator.showMainMenu();
                return;
            }
            int index = deviceList.getSelectedIndex();
            // Set before the connect thread starts, so the wait loop below cannot see a false left
            // over from an earlier attempt. The loop blocks this UI callback in 100 ms steps.
            connecting = true;
            connectDevice((RemoteDevice) deviceFinder.foundDevices.elementAt(index));
            // blocks until the connection attempt has ended; a failed one shows its alert
            while (connecting) sleep(100);
            if (!reader.connected) {
                return;
            }
            navigator.showDisplayable(placeForm);
            readBarcodes();
        }
    } // commandAction

    /**
     * An interruption is printed and swallowed; callers sleep inside polling loops, so they simply
     * check their flag again.
     */
    private static void sleep(int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves on a separate thread, so the UI can show the status text while navigator.savePallets
     * runs. On failure the error alert returns to scanList, where Done can be pressed again.
     */
    private void save() { // save
        Thread thread = new Thread() {
            public final void run() {
                try {
                    statusItem.setText("Tallennetaan lavoja");
                    navigator.savePallets(barcodes);
                    navigator.showMainMenu();
                } catch (Exception e) {
                    navigator.showErrorAlert("Tallennus epäonnistui!", scanList);
                }
            }
        };
        thread.start();
    }

    private void cancelScan() {
        // The flag is set before the reader is told to stop, so the reading thread sees
        // stopRequested as soon as readMessage returns.
        stopRequested = true;
        reader.stopReading();
    }


    /**
     * On success the reader address is passed to navigator.setReaderAddress. Clears connecting when the
     * attempt has ended.
     */
    private void connectDevice(final RemoteDevice target) { // connect reader to the chosen device
        Thread thread = new Thread() {
            public final void run() {
                if (reader.connectToDevice(target)) {
                    navigator.setReaderAddress(reader.address);
                } else {
                    // On failure Back is the only way out, as in searchReader.
                    statusForm.addCommand(backCommand);
                    navigator.showErrorAlert("Lukijaan ei saada yhteyttä.", statusForm);
                }
                connecting = false;
            }
        };
        thread.start();
    }

    /**
     * Each read code replaces the place field text, so the last code scanned becomes the place;
     * one sound means a code was read and three mean a read returned null. The thread ends when
     * stopRequested is seen after a read, or on an exception, which plays five sounds.
     */
    private void readBarcodes() { // reads codes into the place field
        Thread thread = new Thread() {
            public final void run() {
                try {
                    for (;;) {
                        scanning = true;
                        String message = reader.readMessage();
                        if (stopRequested) {
                            scanning = false;
                            return;
                        }
                        if (message != null) {
                            placeField.setString(message);
                            playErrorSound();
                        } else {
                            beep(3);
                        }
                    }
                } catch (Exception e) {
                    beep(5);
                    scanning = false;
                }
            }
        };
        thread.start();
    }

    /**
     * Only one loop is started while scanning is true. Each read is checked against every stored
     * code: reading A, B, A adds two entries and the title becomes "Lavat: 2". New entries take
     * the current place, mode and taskId.
     */
    private void startScanLoop() { // Thread for reading barcodes
        if (scanning) {
            return;
        }
        Thread thread = new Thread() {
            public final void run() {
                try {
                    for (;;) {
                        scanning = true;
                        String message = reader.readMessage();
                        if (stopRequested) {
                            scanning = false;
                            return;
                        }
                        if (message != null) {
                            // The search runs through all entries even after a match; a repeated
                            // code gives no sound at all.
                            boolean found = false; // duplicate detection
                            for (int i = 0; i < barcodes.size(); i++) {
                                ScanEntry existing = (ScanEntry) barcodes.elementAt(i);
                                if (existing.code.equals(message)) {
                                    found = true;
                                }
                            }
                            if (!found) {
                                ScanEntry scan = new ScanEntry();
                                scan.code = message;
                                scan.time = System.currentTimeMillis();
                                scan.type = selectedMode;
                                scan.place = place;
                                scan.workId = taskId;
                                barcodes.addElement(scan);
                                updateTitle();
                                scanList.append(message, null);
                                scanList.setSelectedIndex(scanList.size() - 1, true);
                                playErrorSound();
                            }
                        } else {
                            beep(3);
                        }
                    }
                } catch (Exception e) {
                    beep(10);
                    scanning = false;
                    navigator.showErrorAlert("Lukijaan ei saada yhteyttä.", scanList);
                    scanList.addCommand(connectCommand);
                }
            }
        };
        thread.start();
    }

    private void updateTitle() { // refresh title
        // For example, three entries give the title "Lavat: 3"; the count follows barcodes, not
        // the list items.
        scanList.setTitle("Lavat: " + barcodes.size());
    }

    public final void playErrorSound() {
        AlertType.ERROR.playSound(navigator.display);
    }

    /**
     * Calls playErrorSound count times in a row; beep(0) does nothing.
     */
    public final void beep(int count) {
        for (int i = 0; i < count; i++) {
            playErrorSound();
        }
    }
}
