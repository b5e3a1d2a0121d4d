/*
 * Checks the public helpers of Utils with fixed inputs and no activity: age from a month-day-year
 * birth date, username expansion and condensation, ordering of Cards and Messages by time, and
 * equality of Messages.
 */
package com.alvelio.ima.divorcee.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class UtilsTest {

    @Test
    public void publicHelpersFollowTheirRules() {
        // month-day-year; 28 years back keeps the leap years in step with today's
        DateTimeFormatter mdy = DateTimeFormatter.ofPattern("MM-dd-yyyy");
        LocalDate born = LocalDate.now().minusYears(28);
        // Born exactly 28 years ago gives 28. A birthday tomorrow or next month gives 27; one last
        // month gives 28.
        assertEquals(28, new CalculateAge(born.format(mdy)).getAge());
        assertEquals(27, new CalculateAge(born.plusDays(1).format(mdy)).getAge());
        assertEquals(27, new CalculateAge(born.plusMonths(1).format(mdy)).getAge());
        assertEquals(28, new CalculateAge(born.minusMonths(1).format(mdy)).getAge());
        // a birthday of the leap year 2000 falling today: no year is taken off
        LocalDate today = LocalDate.now();
        assertEquals(today.getYear() - 2000, new CalculateAge(LocalDate.of(2000, today.getMonth(), today.getDayOfMonth()).format(mdy)).getAge());

        // expandUsername turns dots into spaces, and condenseUsername turns spaces into dots.
        assertEquals("jo ann", StringManipulation.expandUsername("jo.ann"));
        assertEquals("jo.ann", StringManipulation.condenseUsername("jo ann"));

        List<Cards> cards = new ArrayList<>();
        for (String lMTM : new String[] {"1700000000300", "1700000000100", "1700000000200"}) {
            Cards c = new Cards();
            c.setlMTM(lMTM);
            cards.add(c);
        }
        Collections.sort(cards, new CustomComparator());
        // Ascending by lMTM, so 100 comes first and 300 last. The strings have equal length, so
        // text and numeric order agree.
        assertEquals("1700000000100 1700000000300", cards.get(0).getlMTM() + " " + cards.get(2).getlMTM());

        // tm when both have it; otherwise day, then time of day; one without tm (older) comes first
        CustomComparatorMessages byTime = new CustomComparatorMessages();
        Messages late = message("2", null, null);
        Messages early = message("1", null, null);
        Messages dayTwo = message(null, "2024-01-02", "08:00");
        Messages dayOneLate = message(null, "2024-01-01", "09:00");
        Messages dayOneEarly = message(null, "2024-01-01", "08:00");
        List<Messages> list = new ArrayList<>(Arrays.asList(dayTwo, dayOneLate, dayOneEarly));
        Collections.sort(list, byTime);
        assertEquals(Arrays.asList(dayOneEarly, dayOneLate, dayTwo), list);
        // Two messages with tm compare by it, and one with tm sorts after one without.
        assertTrue(byTime.compare(late, early) > 0);
        assertTrue(byTime.compare(late, dayOneEarly) > 0);
        assertTrue(byTime.compare(dayOneEarly, late) < 0);
        // mixed, the order is one whatever the start (a non-transitive order left it to chance)
        list = new ArrayList<>(Arrays.asList(late, dayTwo, early, dayOneEarly));
        Collections.sort(list, byTime);
        // Messages without tm come first, by day; then come the ones with tm, by tm: dayOneEarly,
        // dayTwo, early, late.
        assertEquals(Arrays.asList(dayOneEarly, dayTwo, early, late), list);

        // a message is the same one by its id, in hash sets too
        assertEquals(1, new HashSet<>(Arrays.asList(late, message("2", null, null))).size());
    }

    /**
     * The fifth argument is tm, or day and time run together, such as 2024-01-0108:00, when tm is
     * null; the last argument is tm itself.
     */
    private static Messages message(String tm, String da, String ti) {
        return new Messages("a", "hi", "text", "b", tm == null ? da + ti : tm, ti, da, "A", "", tm);
    }
}
