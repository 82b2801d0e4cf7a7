/*
 * Formats numbers for Russian text: it picks the plural word that agrees with a number and renders
 * amounts with grouped digits.
 */
package ru.seltatro.digitaltickets.tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class NumberTool {

    /**
     * Chooses by the ending of toString(). An ending of 1 but not 11 gives grad1, an ending of 2
     * to 4 but not 12 to 14 gives grad2_4, and anything else gives grad5_20. So 21 gives grad1, 3
     * gives grad2_4, and 113 gives grad5_20.
     */
    public static String GradNumber(Object number, String grad1, String grad2_4, String grad5_20){
        if(number.toString().endsWith("1") && !number.toString().endsWith("11")){
            return grad1;
        } else if((number.toString().endsWith("2") && !number.toString().endsWith("12")) ||
                (number.toString().endsWith("3") && !number.toString().endsWith("13")) ||
                (number.toString().endsWith("4") && !number.toString().endsWith("14"))){
            return grad2_4;
        } else {
            return grad5_20;
        }
    }

    /**
     * Uses a comma as the decimal separator and spaces between groups of three, with at least two
     * fraction digits: 1234567.5 becomes "1 234 567,50".
     */
    public static String GetNumberString(Object number) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator(' ');
        DecimalFormat formatter = new DecimalFormat();
        formatter.setDecimalFormatSymbols(symbols);
        formatter.setMinimumFractionDigits(2);
        formatter.setGroupingSize(3);
        formatter.setGroupingUsed(true);
        return formatter.format(number);
    }
}
