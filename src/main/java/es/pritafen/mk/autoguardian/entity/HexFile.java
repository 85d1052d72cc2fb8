/*
 * Reads text records one per line, parses each into a HexLine, and keeps them in file order, so
 * callers can fetch each record's header and data bytes by index.
 */
package es.pritafen.mk.autoguardian.entity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

/**
 * Starts with room for 2000 parsed lines and grows as needed. Further load calls append after the
 * lines already read.
 */
public class HexFile {
    private HexLine[] lines;
    private int nLines;

    public HexFile() {
        lines = new HexLine[2000];
        nLines = 0;
    }

    /**
     * Returns the running total, including lines from earlier calls. The stream is read to its end
     * but not closed here.
     */
    public int load(InputStream file) throws IOException {
        InputStreamReader inputStreamReader = new InputStreamReader(file);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String receiveString;
        while ((receiveString = bufferedReader.readLine()) != null) {
            if (nLines == lines.length)
                lines = Arrays.copyOf(lines, nLines * 2);
            lines[nLines] = new HexLine();
            lines[nLines].processString(receiveString);
            nLines ++;
        }
        return nLines;
    }

    public byte[] getLineInfo(int lineno) {
        // Valid indices run from 0 to the count returned by load minus one.
        return lines[lineno].getLineInfo();
    }

    public byte[] getLineData(int lineno) {
        return lines[lineno].getLineData();
    }
}
