/*
 * Decides whether a device can be woken over the network and sends it a Wake-on-LAN magic packet.
 * The MAC address comes only from the Sony scalar web API service entry of SONYTV_2014 devices.
 * For any other device type there is no MAC, so canPowerOn is false and powerOn returns false.
 * sendMagicPacket parses the MAC, builds the packet and sends it in one UDP datagram. System
 * properties can override the address and port, and send errors are logged rather than thrown.
 */
package tv.belsario.wol;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.device.type.DeviceType;
import tv.belsario.utils.Logger;

public class WolSender {
    private static final String logTag = WolSender.class.getSimpleName();

    public boolean canPowerOn(ClientRequest request) {
        // Requires a pairable device type and a non-null MAC. Unlike powerOn, it does not treat
        // "UNKNOWN" as absent.
        boolean canPowerOn = request.deviceType.isPairable && getMacAddress(request) != null;

        Logger.v(logTag, "canPowerOn for device with type=" + request.type + " =" + canPowerOn);

        return canPowerOn;
    }

    public boolean powerOn(ClientRequest request) {
        String macAddress = getMacAddress(request);

        // The value "UNKNOWN", in any letter case, is treated the same as a missing MAC.
        if (null == macAddress || macAddress.equalsIgnoreCase("UNKNOWN")) {
            Logger.v(logTag, "Not sending WOL packet because MAC=" + macAddress);
            return false;
        }

        Logger.v(logTag, "Sending WOL packet to MAC=" + macAddress);

        sendMagicPacket(macAddress);

        // Returns true once a send is attempted. sendMagicPacket swallows its own errors, so true
        // does not confirm the packet left the device.
        return true;
    }

    private String getMacAddress(ClientRequest request) {
        if (request.deviceType == DeviceType.SONYTV_2014) {
            return (request.devices.get(ServiceType.SONY_SCALAR_WEB_API).macAddress);
        }

        return null;
    }

    private void sendMagicPacket(String macString) {
        try {
            byte[] macBytes = parseMacAddress(macString);
            // For a 6-byte MAC the packet is 6 + 16 * 6 = 102 bytes.
            byte[] bytes = new byte[6 + 16 * macBytes.length];
            int i;

            // Transfer ffffffffffff to the data part of the msg
            for (i = 0; i < 6; i++) {
                bytes[i] = (byte) 0xff;
            }
            // Fill the rest with 16 copies of the MAC address
            for (i = 6; i < bytes.length; i += macBytes.length) {
                // Copies the MAC at offsets 6, 12, ..., 96, giving exactly 16 copies.
                System.arraycopy(macBytes, 0, bytes, i, macBytes.length);
            }

            // Build UDP packet to send
            InetAddress address = InetAddress.getByName(System.getProperty("tv.belsario.wol.address", "255.255.255.255"));
            // Sent to limited broadcast on UDP port 9, unless the settings name another address and port.
            DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address,
                    Integer.parseInt(System.getProperty("tv.belsario.wol.port", "9")));

            // Send the packet
            DatagramSocket socket = new DatagramSocket();
            socket.send(packet);
            socket.close();

            Logger.i(logTag, "Wake-on-LAN packet sent.");
        }
        catch (Exception e) {
            Logger.i(logTag,"Failed to send Wake-on-LAN packet:" + e.getMessage());
        }
    }

    private static byte[] parseMacAddress(String macString) throws IllegalArgumentException {
        byte[] macBytes = new byte[6];
        // Splits on colons or hyphens, so "AA:BB:CC:DD:EE:FF", hyphenated forms and mixed
        // separators all give six groups.
        String[] hexStrings = macString.split("(\\:|\\-)");
        if (hexStrings.length != 6) {
            throw new IllegalArgumentException("Invalid MAC address.");
        }
        try {
            for (int i = 0; i < 6; i++) {
                // Group length is not checked. For example, "1FF" parses to 511, and the byte cast
                // keeps only its low byte, 0xFF.
                macBytes[i] = (byte) Integer.parseInt(hexStrings[i], 16);
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid hex digit in MAC address.");
        }
        return macBytes;
    }
}
