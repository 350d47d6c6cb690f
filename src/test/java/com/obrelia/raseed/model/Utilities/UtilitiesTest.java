/*
 * Pins down the static and instance helpers on Utilities that screens and reports depend on. These
 * cover amount formatting, field read and write with defaults, date formats and month bounds,
 * error-code mapping, field checks, and writing an export to disk. Tests needing a Context use the
 * Robolectric application set up in setUp; date() builds exact local times so results compare with
 * equals.
 */
package com.obrelia.raseed.model.Utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import com.obrelia.raseed.AppTestCase;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The formatting, parsing, checks and file rules the screens and reports rest on. */
public class UtilitiesTest extends AppTestCase {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Month is given from 1 to 12 and shifted to Calendar's zero-based month. clear() zeroes the
     * milliseconds so built dates compare exactly.
     */
    private static Date date(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTime();
    }

    @Test
    public void amountsShowUpToTwoDecimalsAndReadBackAsNumbers() {
        assertEquals("1500", Utilities.formatDouble(1500.0));
        assertEquals("7.5", Utilities.formatDouble(7.5));
        // At most two decimals with trailing zeros dropped: 2.345 shows as "2.35", 7.5 stays
        // "7.5", and 1500.0 shows as "1500".
        assertEquals("2.35", Utilities.formatDouble(2.345));
        assertEquals("-0.33", Utilities.formatDouble(-1.0 / 3));
        assertEquals("0", Utilities.formatDouble(0.0));
        // A null amount yields null rather than text.
        assertNull(Utilities.formatDouble(null));
        assertEquals("42", Utilities.formatLong(42L));
        // reformatDouble returns a number rather than text: 3.333… becomes exactly 3.33, hence the
        // zero delta.
        assertEquals(3.33, new Utilities(app).reformatDouble(10.0 / 3), 0);

        // A number written into a field comes back unchanged; blank or bad text gives the default.
        Utilities utilities = new Utilities(app);
        EditText field = new EditText(app);
        utilities.setComponentValue(field, 1234.5, 0d);
        assertEquals("1234.5", field.getText().toString());
        assertEquals(Double.valueOf(1234.5), utilities.getComponentValue(field, Double.class, null));
        // A null value writes the given default, so 0d shows as "0".
        utilities.setComponentValue(field, null, 0d);
        assertEquals("0", field.getText().toString());
        field.setText("  12abc ");
        // Text is trimmed before reading; "12abc" fails as a Double and gives the default null,
        // while as a String it comes back trimmed.
        assertNull(utilities.getComponentValue(field, Double.class, null));
        assertEquals("12abc", utilities.getComponentValue(field, String.class, null));
        field.setText("   ");
        assertEquals("", utilities.getComponentValue(field, String.class, ""));
        assertEquals(Double.valueOf(2.5), utilities.getValue("2.5", Double.class, null));
        // An empty string is not a number, so the default null is returned.
        assertNull(utilities.getValue("", Double.class, null));
    }

    @Test
    public void datesFormatAndParseWithLatinDigits() throws Exception {
        Date date = date(2024, 3, 5, 14, 7, 9);
        // Dates show as day/month/year with zero padding, times as 24-hour hours and minutes.
        assertEquals("05/03/2024", Utilities.formatDate(date));
        assertEquals("14:07", Utilities.formatTime(date));
        assertEquals("2024-03-05", Utilities.getDateWithNewFormat(date));
        // The file-system form has no slashes or colons: date parts are joined by dashes, with an
        // underscore before the time.
        assertEquals("2024-03-05_14-07-09", Utilities.getDateFileSystem(date));
        // Only the shape is checked, because the month name depends on the locale.
        assertTrue(Utilities.getDateWithNewFormatWithMonth(date).matches("05 \\S+ 2024"));
        assertNull(Utilities.formatDate(null));

        // The pickers write "d/M/yyyy"; it reads back as that day at midnight.
        assertEquals(date(2024, 3, 5, 0, 0, 0), Utilities.dateOnlyFormat.parse("5/3/2024"));
        assertEquals(date(2024, 12, 31, 0, 0, 0), Utilities.dateOnlyFormat.parse("31/12/2024"));

        EditText field = new EditText(app);
        Utilities.setValue(field, date);
        // setValue drops the time of day: 14:07:09 reads back as midnight of the same day.
        assertEquals(date(2024, 3, 5, 0, 0, 0), Utilities.dateOnlyFormat.parse(field.getText().toString()));
        Utilities.setDateTimeValue(field, date);
        assertEquals("05/03/2024 14:07", field.getText().toString());
    }

    @Test
    public void reportsDefaultToTheWholeCurrentMonth() {
        Date now = new Date();
        Date start = Utilities.getStartCurrentMonth();
        Date end = Utilities.getEndCurrentMonth();
        assertFalse(now.before(start));
        assertFalse(now.after(end));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        assertEquals(1, calendar.get(Calendar.DAY_OF_MONTH));
        // None of these fields can be negative, so a zero sum means each one is zero.
        assertEquals(0, calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE)
                + calendar.get(Calendar.SECOND) + calendar.get(Calendar.MILLISECOND));
        // One millisecond after the end is the first instant of next month.
        calendar.setTime(new Date(end.getTime() + 1));
        assertEquals(1, calendar.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, calendar.get(Calendar.HOUR_OF_DAY));
        Calendar current = Calendar.getInstance();
        // Next month is taken modulo 12, so December (11) is expected to wrap to January (0).
        assertEquals((current.get(Calendar.MONTH) + 1) % 12, calendar.get(Calendar.MONTH));
    }

    @Test
    public void transportFailuresMapToOfflineOrServerError() {
        // An unknown host maps to 1, while timeouts and other I/O failures map to 500.
        assertEquals(1, Utilities.getErrorCode(new UnknownHostException("no host")));
        assertEquals(500, Utilities.getErrorCode(new SocketTimeoutException()));
        assertEquals(500, Utilities.getErrorCode(new IOException("reset")));
    }

    @Test
    public void fieldChecksNeedTextAndNumbers() {
        EditText field = new EditText(app);
        assertFalse(Utilities.checkValidValue(field));
        field.setText("  ");
        // Whitespace alone fails just as an empty field does.
        assertFalse(Utilities.checkValidValue(field));
        field.setText("Ali");
        assertTrue(Utilities.checkValidValue(field));

        assertTrue(Utilities.checkNumberValidate("12.5"));
        assertTrue(Utilities.checkNumberValidate("-3"));
        // Only a dot works as the decimal mark; empty and null are rejected, with no exception for
        // null.
        assertFalse(Utilities.checkNumberValidate("12,5"));
        assertFalse(Utilities.checkNumberValidate("abc"));
        assertFalse(Utilities.checkNumberValidate(""));
        assertFalse(Utilities.checkNumberValidate(null));
    }

    @Test
    public void exportIsWrittenUnderANameWithoutColons() throws Exception {
        byte[] pdf = "%PDF-1.4 test".getBytes("UTF-8");
        ResponseBody body = ResponseBody.create(pdf, MediaType.get("application/pdf"));
        // The colon in the requested name becomes an underscore, and the file lands in
        // getExternalFilesDir(null) with the same bytes.
        assertTrue(new Utilities(app).writeResponseBodyToDisk(body, "تقرير المخزن: -2024.pdf"));
        File written = new File(app.getExternalFilesDir(null), "تقرير المخزن_ -2024.pdf");
        assertArrayEquals(pdf, Files.readAllBytes(written.toPath()));
        // A null body makes the write report false instead of creating a file.
        assertFalse(new Utilities(app).writeResponseBodyToDisk(null, "x.pdf"));
    }
}
