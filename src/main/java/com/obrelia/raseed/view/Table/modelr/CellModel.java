package com.obrelia.raseed.view.Table.modelr;

/**
 * One body cell of a table: an id for the cell and the value it shows.
 */
public class CellModel {

    private final String id;
    private final Object data;

    public CellModel(String id, Object data) {
        this.id = id;
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
