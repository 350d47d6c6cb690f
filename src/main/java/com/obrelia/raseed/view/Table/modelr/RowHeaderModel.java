package com.obrelia.raseed.view.Table.modelr;

/**
 * The header at the start of one table row, known by its id.
 */
public class RowHeaderModel {

    private final String id;

    public RowHeaderModel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
