/*
 * Builds the column headers and cell rows for a table of a sale bill's product lines.
 * generateListForTableView stores a fresh header list, one six-cell row per product line, and a
 * row header list. The getters return null until that call. Headers carry ids "0" to "5", one for
 * each cell position. A static helper formats a date for display and gives "-" when the date is
 * null.
 */
package com.obrelia.raseed.view.Table.Viewholder;

import android.view.Gravity;

import com.obrelia.raseed.model.Entities.SaleBillProductModel;
import com.obrelia.raseed.view.Table.modelr.CellModel;
import com.obrelia.raseed.view.Table.modelr.ColumnHeaderModel;
import com.obrelia.raseed.view.Table.modelr.RowHeaderModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductsTableViewModel {



    /**
     * View type code that getCellItemViewType returns for column 5; every other column gets 0.
     */
    public static final int GENDER_TYPE = 1;


    // Column header list
    private List<ColumnHeaderModel> mColumnHeaderModelList;

    // Row header list
    private List<RowHeaderModel> mRowHeaderModelList;

    // Cell list
    private List<List<CellModel>> mCellModelList;




    // Constructor
    public ProductsTableViewModel() {
    }




    /**
     * Six titles get ids "0" to "5" from their position, matching the six cells added per row in
     * createCellModelList.
     */
    private List<ColumnHeaderModel> createColumnHeaderModelList() {

        List<ColumnHeaderModel> list = new ArrayList<>();

        // Create Column Models
        List<String> columnListHeader = new ArrayList<>();

        columnListHeader.add("#");
        columnListHeader.add("اسم الصنف");
        columnListHeader.add("الكمية");
        columnListHeader.add("السعر");
        columnListHeader.add("الاجمالى");
        columnListHeader.add("حذف");



        int i = 0;
        for (String title : columnListHeader) {

            list.add(new ColumnHeaderModel(String.valueOf(i), title));
            i++;
        }

        return list;
    }


    /**
     * Cell ids join a 1-based column number and the 0-based row index. For example, the name cell
     * of the second product gets "2-1", so ids stay distinct across the whole table.
     */
    private List<List<CellModel>> createCellModelList(List<SaleBillProductModel> saleBillProducts) {

        List<List<CellModel>> lists = new ArrayList<>();

        // Creating cell model list from saleBillProducts for the Nth row ( One row for one bill product )
        for (int i = 0; i < saleBillProducts.size(); i++) {

            SaleBillProductModel saleBillProductModel = saleBillProducts.get(i);

            List<CellModel> list = new ArrayList<>();

            // The first cell shows a 1-based row number rather than a product id.
            list.add(new CellModel("1-" + i, (i+1)));
            list.add(new CellModel("2-" + i, saleBillProductModel.getProduct().getName()));
            list.add(new CellModel("3-" + i, saleBillProductModel.getQuantity()));
            list.add(new CellModel("4-" + i, saleBillProductModel.getPrice()));
            list.add(new CellModel("5-" + i, saleBillProductModel.getTotal()));
            list.add(new CellModel("6-" + i, saleBillProductModel.getPrice()));

            lists.add(list);
        }

        return lists;
    }


    private List<RowHeaderModel> createRowHeaderList(int size) {

        List<RowHeaderModel> list = new ArrayList<>();

        return list;
    }


    public List<ColumnHeaderModel> getColumnHeaderModelList() {
        return mColumnHeaderModelList;
    }

    public List<RowHeaderModel> getRowHeaderModelList() {
        return mRowHeaderModelList;
    }


    public List<List<CellModel>> getCellModelList() {
        return mCellModelList;
    }

    /**
     * The list must not be null, since it is iterated and its size is read. Each call replaces all
     * three lists.
     */
    public void generateListForTableView(List<SaleBillProductModel> accounts) {
        mColumnHeaderModelList = createColumnHeaderModelList();
        mCellModelList = createCellModelList(accounts);
        mRowHeaderModelList = createRowHeaderList(accounts.size());
    }


    /**
     * Column 5 is the sixth and last header position here.
     */
    public int getCellItemViewType(int column) {
        switch (column) {
            case 5:
                return GENDER_TYPE;


            default:
                return 0;
        }
    }


    // Returns a Gravity value: 3 = left, 5 = right, 17 = center
    public int getColumnTextAlign(int column) {

        int textGravity;

        // Case labels fall through, so columns 1, 2, 3, 7 and 11 align left, columns 12 to 14
        // align right, and every other index, column 0 included, is centred.
        switch (column) {


            case 1:

            case 2:

            case 3:
            case 7:
            case 11:


                textGravity = Gravity.LEFT;
                break;

            case 12:

            case 13:
            case 14:

                textGravity = Gravity.RIGHT;
                break;

            default:
                textGravity = Gravity.CENTER;
                break;
        }

        return textGravity;
    }


    /**
     * Creates a new SimpleDateFormat on each call, using the device's default locale; a null date
     * returns "-" without formatting.
     */
    public static String getDateWithNewFormat(Date date){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyy/MM/dd ");
        if(date!=null)
        return simpleDateFormat.format(date);
        else{
            return "-";
        }
    }



}
