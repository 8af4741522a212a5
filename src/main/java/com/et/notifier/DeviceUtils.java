/*
 * Static helpers for device identification, group-name checks and hex encoding. getPseudoId joins
 * a twelve-character prefix derived from Build fields with the hex hardware address from getNIid.
 * toHexadecimal formats both that address and the output of encrypt. isGroupPublic tests names
 * against the fixed publicGroups list.
 */
package com.et.notifier;

import android.os.Build;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

    public class DeviceUtils {
        /**
         * Reserved group names. Matching is exact and case-sensitive, so "public group" is not in
         * the list.
         */
        public static String[] publicGroups = new String[] {"Public Group", "Public Group 0", "Public Group 1", "Public Group 2", "Public Group 3"};

        /**
         * Encrypts the platform-default bytes of value with a key and IV built from fixed strings
         * and returns the ciphertext as lowercase hex. Any exception is printed and null is
         * returned.
         */
        public static String encrypt(String value) {
            try {
                IvParameterSpec iv = new IvParameterSpec("endurotrackerenc".getBytes("UTF-8"));
                SecretKeySpec skeySpec = new SecretKeySpec("AES_KEY_16_BYTES".getBytes("UTF-8"), "AES");

                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

                byte[] encrypted = cipher.doFinal(value.getBytes());
                return toHexadecimal(encrypted);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        /**
         * Returns "" when no interface has a hardware address or when listing the interfaces
         * throws.
         */
        public static String getNIid() {
            try {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                // hardware address of the first network interface that has one (loopback has none)
                for (NetworkInterface networkInterface : interfaces) {
                    byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    if (hardwareAddress != null) {
                        return toHexadecimal(hardwareAddress);
                    }
                }
                return "";
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * Returns "" if building the id throws; otherwise the result is never null.
         */
        public static String getPseudoId() {
            String m_szDevIDShort=null, m_szLongID = "";

            try {
                // so using some inputs from the build to create a new Id, this is semi-unique...
                m_szDevIDShort = "35" +
                        Build.BOARD.length() % 10 +
                        Build.BRAND.length() % 10 +
                        Build.CPU_ABI.length() % 10 +
                        Build.DEVICE.length() % 10 +
                        Build.MANUFACTURER.length() % 10 +
                        Build.MODEL.length() % 10 +
                        Build.PRODUCT.length() % 10 +
                        Build.USER.length() % 10 +
                        Build.TAGS.length() % 10 +
                        Build.ID.length() % 10;

                // Each Build field adds one digit, its length modulo 10; for example, a
                // 12-character MODEL adds 2, giving "35" plus ten digits. The hex address is
                // appended, or nothing if getNIid found none.
                m_szLongID = m_szDevIDShort + getNIid();
            } catch (Exception e) {
            }
            return m_szLongID;
        }

        /**
         * Throws NullPointerException for a null input because input.equals is called on it.
         */
        public static boolean isGroupPublic( String input) {
            boolean _res = false;
            for( String groupName : publicGroups) {
                if ( input.equals(groupName)) {
                    _res = true;
                    break;
                }
            }
            return _res;
        }

        /**
         * Writes two lowercase hex digits per byte, in array order; an empty array gives "".
         */
        public static String toHexadecimal(byte[] bytes) {
            StringBuilder stringBuilder = new StringBuilder();

            for (byte next : bytes) {
                // Masking turns a signed byte into 0..255, so -1 becomes 255 and prints "ff"
                // rather than a sign-extended value.
                int v = next & 0xff;

                // Values below 16 print a single digit, so a zero is prefixed; for example, 10
                // becomes "0a".
                if (Integer.toHexString(v).length() == 1) {
                    stringBuilder.append("0");
                }

                stringBuilder.append(Integer.toHexString(v));
            }

            return stringBuilder.toString();
        }


    }
