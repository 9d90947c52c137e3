/*
 * Converts a pattern (a list of grid cells) to and from a Base64 string. Each cell is packed into
 * one byte as row * column + col and unpacked with division and remainder. encode always uses a
 * grid 3 columns wide, while decode takes the width, which must match the width used to encode.
 */
package com.zenraren.cleaner.applock.view;

import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

public class PatternCodec
{
	public static String encode(List<PatternView.Cell> cells)
    {
        return encodeWithColumns(cells, 3);
    }

    private static String toBase64(byte[] bytes)
    {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static List<PatternView.Cell> decode(String encoded, int column)
    {
        return bytesToCells(fromBase64(encoded), column);
    }

    public static List<PatternView.Cell> bytesToCells(byte value[], int column)
    {
        List<PatternView.Cell> cells = new ArrayList<>();
        for (byte b : value) {
             // Division gives the row and the remainder gives the column: with column 3, byte 5
             // becomes row 1, column 2.
             cells.add(PatternView.Cell.of(b / column, b % column));
        }
        return cells;
    }

    private static byte[] fromBase64(String encodeStr)
    {
        // Base64.DEFAULT decoding also accepts the unwrapped output written by toBase64.
        return Base64.decode(encodeStr, Base64.DEFAULT);
    }

    public static byte[] cellsToBytes(List<PatternView.Cell> list, int column)
    {
        int size = list.size();
        byte[] arrPos = new byte[size];
        for (int pos = 0; pos < size; ++pos)
        {
            PatternView.Cell cell = list.get(pos);
            int row = cell.getRow();
            int col = cell.getColumn();
            // With 3 columns, row 1, column 2 packs to 2 + 1 * 3 = 5.
            byte b = (byte) ((col + (row * column)));
            arrPos[pos] = b;
        }
        return arrPos;
    }

    public static String encodeWithColumns(List<PatternView.Cell> list, int column)
    {
        return toBase64(cellsToBytes(list, column));
    }
}
