/*
 * Stores how one currency is to be shown, as plain fields read and written through getters and
 * setters with no validation or formatting logic of its own. Until a setter runs, the Strings are
 * null, the flags are false and both ints are 0. Code that also uses java.util.Currency must write
 * one of the two names in full.
 */
package com.torrovik.flyex.bookingFlight;


/**
 * A currency's display rules, kept in the currency table by its code. Nothing fills it from
 * JSON, so it has no key names. (Not java.util.Currency.)
 */
public class Currency {

    private String code;

    private String symbol;

    /**
     * Both separators are Strings, not chars, so they can be empty or longer than one character.
     */
    private String thousandsSeparator;

    private String decimalSeparator;

    private boolean symbolOnLeft;

    private boolean spaceBetweenAmountAndSymbol;

    /**
     * Plain ints with no range check, so negative values are stored as given.
     */
    private int roundingCoefficient;

    private int decimalDigits;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getThousandsSeparator() {
        return thousandsSeparator;
    }

    public void setThousandsSeparator(String thousandsSeparator) {
        this.thousandsSeparator = thousandsSeparator;
    }

    public String getDecimalSeparator() {
        return decimalSeparator;
    }

    public void setDecimalSeparator(String decimalSeparator) {
        this.decimalSeparator = decimalSeparator;
    }

    public boolean isSymbolOnLeft() {
        return symbolOnLeft;
    }

    public void setSymbolOnLeft(boolean symbolOnLeft) {
        this.symbolOnLeft = symbolOnLeft;
    }

    public boolean isSpaceBetweenAmountAndSymbol() {
        return spaceBetweenAmountAndSymbol;
    }

    public void setSpaceBetweenAmountAndSymbol(boolean spaceBetweenAmountAndSymbol) {
        this.spaceBetweenAmountAndSymbol = spaceBetweenAmountAndSymbol;
    }

    public int getRoundingCoefficient() {
        return roundingCoefficient;
    }

    public void setRoundingCoefficient(int roundingCoefficient) {
        this.roundingCoefficient = roundingCoefficient;
    }

    public int getDecimalDigits() {
        return decimalDigits;
    }

    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }
}
