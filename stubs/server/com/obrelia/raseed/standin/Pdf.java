// Stands in for the project's REST backend: the PDF files of its export endpoints, a title, some
// label/value lines and a table, drawn with PDFBox in Helvetica. Helvetica has no Arabic glyphs, so
// Arabic letters are transliterated and any other character the font cannot encode becomes "?".
package com.obrelia.raseed.standin;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class Pdf {

    private Pdf() {
    }

    private static final PDType1Font FONT = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
    private static final PDType1Font BOLD = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
    private static final String ARABIC = "\u0627\u0623\u0625\u0622\u0628\u062a\u062b\u062c\u062d\u062e\u062f\u0630\u0631\u0632"
            + "\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u0644\u0645\u0646\u0647\u0648\u064a\u0649"
            + "\u0629\u0621\u0624\u0626\u0660\u0661\u0662\u0663\u0664\u0665\u0666\u0667\u0668\u0669";
    private static final String[] LATIN = ("a a i a b t th j h kh d dh r z s sh s d t z ' gh f q k l m n h w y a a ' ' ' "
            + "0 1 2 3 4 5 6 7 8 9").split(" ");
    private static final float MARGIN = 36, LINE = 14, SIZE = 9;

    /** The text of a cell: numbers with 2 decimals, dates as yyyy-MM-dd HH:mm, Arabic transliterated. */
    static String text(Object o) {
        String s = o == null ? "-" : o instanceof Double ? String.format(Locale.US, "%.2f", (Double) o)
                : o instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format((Date) o) : String.valueOf(o);
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            int i = ARABIC.indexOf(c);
            if (i >= 0) b.append(LATIN[i]);
            else if (Character.isWhitespace(c)) b.append(' ');
            else if (Character.getType(c) != Character.NON_SPACING_MARK) b.append(encodable(c) ? c : '?');
        }
        return b.toString();
    }

    private static boolean encodable(char c) {
        try {
            FONT.encode(String.valueOf(c));
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    /** A PDF: the title, then label/value pairs from info (may be null), then the table, over as many pages as needed. */
    static StandIn.Bytes table(String title, Object[] info, String[] heads, List<Object[]> rows) throws IOException {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Writer w = new Writer(doc);
            w.line(BOLD, 14, MARGIN, text(title));
            w.y -= 6;
            for (int i = 0; info != null && i + 1 < info.length; i += 2)
                w.line(FONT, SIZE + 1, MARGIN, text(info[i]) + ": " + text(info[i + 1]));
            w.y -= 6;
            List<String[]> cells = new ArrayList<>();
            cells.add(heads);
            for (Object[] r : rows) {
                String[] c = new String[r.length];
                for (int i = 0; i < r.length; i++) c[i] = text(r[i]);
                cells.add(c);
            }
            // each column as wide as its widest cell, all scaled to fit the page
            float[] width = new float[heads.length];
            float sum = 0;
            for (String[] c : cells)
                for (int i = 0; i < width.length; i++) width[i] = Math.max(width[i], FONT.getStringWidth(c[i]) / 1000 * SIZE + 8);
            for (float f : width) sum += f;
            for (int i = 0; i < width.length; i++) width[i] *= Math.min(1, (PDRectangle.A4.getWidth() - 2 * MARGIN) / sum);
            for (int i = 0; i < cells.size(); i++) w.row(i == 0 ? BOLD : FONT, cells.get(i), width);
            w.close();
            doc.save(out);
            return new StandIn.Bytes(out.toByteArray(), "application/pdf");
        }
    }

    /** Writes lines top-down, starting a new page when one is full. */
    private static final class Writer {
        final PDDocument doc;
        PDPageContentStream cs;
        float y;

        Writer(PDDocument doc) throws IOException {
            this.doc = doc;
            page();
        }

        void page() throws IOException {
            close();
            PDPage p = new PDPage(PDRectangle.A4);
            doc.addPage(p);
            cs = new PDPageContentStream(doc, p);
            y = PDRectangle.A4.getHeight() - MARGIN;
        }

        void line(PDType1Font font, float size, float x, String s) throws IOException {
            if (y < MARGIN + LINE) page();
            cs.beginText();
            cs.setFont(font, size);
            cs.newLineAtOffset(x, y - size);
            cs.showText(s);
            cs.endText();
            y -= LINE + (size - SIZE);
        }

        void row(PDType1Font font, String[] cells, float[] width) throws IOException {
            if (y < MARGIN + LINE) page();
            float top = y, x = MARGIN;
            for (int i = 0; i < cells.length; i++) {
                String s = cells[i];
                while (!s.isEmpty() && font.getStringWidth(s) / 1000 * SIZE > width[i] - 4) s = s.substring(0, s.length() - 1);
                y = top;
                line(font, SIZE, x, s);
                x += width[i];
            }
        }

        void close() throws IOException {
            if (cs != null) cs.close();
            cs = null;
        }
    }
}
