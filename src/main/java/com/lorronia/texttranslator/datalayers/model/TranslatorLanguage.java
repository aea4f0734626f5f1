package com.lorronia.texttranslator.datalayers.model;

/**
 * One language of the translator's picker: its name, the code sent to the translate API (symbol)
 * and its index in the list (id).
 */
public class TranslatorLanguage {

    private String name;
    private String symbol;
    private int id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
