/*
 * Runs a Bluetooth general inquiry and collects the remote devices whose major class matches
 * PERIPHERAL_CLASS, without duplicates. startScan starts the inquiry and returns at once. Results
 * arrive through the DiscoveryListener callbacks, so callers read foundDevices and watch
 * inquiryStatus to learn when the inquiry is done. The service search callbacks do nothing.
 */
package unnamed;

import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

public final class DeviceScanner implements DiscoveryListener {

	public static final DeviceClass PERIPHERAL_CLASS = new DeviceClass(0x500);
	
	/**
	 * Keeps its initial value until an inquiry ends, then becomes INQUIRY_COMPLETED however it ended.
	 */
	public int inquiryStatus = -666;
	
	private DiscoveryAgent agent;
	
	public Vector foundDevices = new Vector();
	
	public final void startScan() {
		try {
			beginInquiry();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void beginInquiry() throws Exception {
		agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
		
		agent.startInquiry(DiscoveryAgent.GIAC, this);
	}

	public final void deviceDiscovered(RemoteDevice remDevice, DeviceClass cls) {
		// Only the major class is compared, so the minor class of a device does not matter.
		if (cls.getMajorDeviceClass() == PERIPHERAL_CLASS.getMajorDeviceClass()) {
			if (!foundDevices.contains(remDevice)) {
				foundDevices.addElement(remDevice);
			}
		}
	}

	public final void inquiryCompleted(int discType) {
		this.inquiryStatus = INQUIRY_COMPLETED;
	}

	public final void serviceSearchCompleted(int transID, int respCode) {
	}

	public final void servicesDiscovered(int transID, ServiceRecord[] servRecord) {
	}

}
