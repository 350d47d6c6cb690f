package com.obrelia.raseed.view.Table.modelr;

/**
 * The header at the start of one table row; the table view models only name its type.
 */
public class RowHeaderModel {
}
