/*
 * Parses one Intel HEX text record of the form ":LLAAAATT<data>CC" into its length, address, type,
 * data and checksum bytes.
 */
package es.pritafen.mk.autoguardian.entity;

class HexLine {
    private byte addrH = 0;
    private byte addrL = 0;
    private byte length = 0;
    private byte type = 0;
    private byte[] data;
    private byte checksum = 00;

    void processString(String hexstr) {
        // A line that does not start with ':' leaves every field at its default, and data stays
        // null.
        if (hexstr.substring(0,1).equals(":")) { // starting with ':'
            int hstrptr = 1;
            length = (byte) Integer.parseInt(hexstr.substring(hstrptr,hstrptr + 2), 16);
            hstrptr += 2;
            addrH = (byte) Integer.parseInt(hexstr.substring(hstrptr,hstrptr + 2),16);
            hstrptr += 2;
            addrL = (byte) Integer.parseInt(hexstr.substring(hstrptr,hstrptr + 2),16);
            hstrptr += 2;
            type = (byte) Integer.parseInt(hexstr.substring(hstrptr,hstrptr + 2),16);
            hstrptr += 2;
            data = new byte[(int)(length)];
            int argcount = 0;
            // Data pairs are read up to the last two characters, which hold the checksum. The
            // array is sized from the length field, not from the line.
            while (hstrptr < (hexstr.length() - 2)) {
                data[argcount] = (byte) Integer.parseInt(hexstr.substring(hstrptr,hstrptr + 2),16);
                hstrptr += 2;
                argcount ++;
            }
            // The checksum is stored as read and never verified.
            checksum = (byte) Integer.parseInt(hexstr.substring(hexstr.length() - 2,hexstr.length()),16);
        }
    }

    byte[] getLineInfo() {
        // For ":02001000AABB89" this gives {0x89, 0x00, 0x10, 0x00, 0x02}.
        return new byte[]{checksum,addrH,addrL,type,length};
    }

    byte[] getLineData() {
        return data;
    }
}
