package com.alvelio.ima.divorcee.Utils;

import java.util.Calendar;

public class CalculateAge {
    private int age;

    /**
     * Expects three dash-separated numbers in the order month-day-year.
     */
    public CalculateAge(String dateOfBirth) {
        String[] words=dateOfBirth.split("-");
        int annee = Integer.parseInt(words[2]);
        int mois = Integer.parseInt(words[0]);
        int jour = Integer.parseInt(words[1]);
        setAge(annee, mois, jour);
    }

    public int getAge() {
        return age;
    }

    public void setAge(int yearDOB, int monthDOB, int dayDOB) {
        Calendar dateofbirth = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // Calendar counts months from 0; monthDOB is 1 to 12.
        dateofbirth.set(yearDOB, monthDOB - 1, dayDOB);
        int years = today.get(Calendar.YEAR) - dateofbirth.get(Calendar.YEAR);
        // One year is taken off while the birthday's month and day have not yet come this year.
        if (today.get(Calendar.MONTH) < dateofbirth.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == dateofbirth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dateofbirth.get(Calendar.DAY_OF_MONTH))) {
            years--;
        }
        this.age = years;
    }
}
