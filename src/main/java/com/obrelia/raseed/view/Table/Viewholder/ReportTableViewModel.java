/*
 * Builds the column headers and cell rows for account report tables, in two forms.
 * generateListForTableView takes customer account entries plus a flag that adds a customer-name
 * column. generateListForTableViewV2 takes collected sale bills and always uses a fixed five-title
 * header. Both write the same three fields, so the getters show whichever call ran last and return
 * null before either runs. Lookups by column index and a static date formatter serve the code that
 * draws the cells.
 */
package com.obrelia.raseed.view.Table.Viewholder;

import android.view.Gravity;

import com.obrelia.raseed.model.Entities.CollectedSaleBillModel;
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.Table.modelr.CellModel;
import com.obrelia.raseed.view.Table.modelr.ColumnHeaderModel;
import com.obrelia.raseed.view.Table.modelr.RowHeaderModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportTableViewModel {



    /**
     * getCellItemViewType in this class never returns either code.
     */
    public static final int GENDER_TYPE = 1;
    public static final int MONEY_TYPE =2;


    // Column header list
    private List<ColumnHeaderModel> mColumnHeaderModelList;

    // Row header list
    private List<RowHeaderModel> mRowHeaderModelList;

    // Cell list
    private List<List<CellModel>> mCellModelList;




    // Constructor
    public ReportTableViewModel() {
    }




    /**
     * When withCustomer is set, the customer title goes in third place and shifts the later
     * columns right. The table then has six titles with ids "0" to "5" instead of five.
     */
    private List<ColumnHeaderModel> createColumnHeaderModelList(boolean withCustomer) {

        List<ColumnHeaderModel> list = new ArrayList<>();

        // Create Column Models
        List<String> columnListHeader = new ArrayList<>();

        columnListHeader.add("#");
        columnListHeader.add("التاريخ");
        if(withCustomer)
            columnListHeader.add("العميل");
        columnListHeader.add("البيع");
        columnListHeader.add("المحصل");
        columnListHeader.add("الرصيد الحالى");



        int i = 0;
        for (String title : columnListHeader) {

            list.add(new ColumnHeaderModel(String.valueOf(i), title));
            i++;
        }

        return list;
    }

    /**
     * Always builds the same five titles, with ids "0" to "4"; the header does not depend on
     * withCustomer.
     */
    private List<ColumnHeaderModel> createColumnHeaderModelListV2(boolean withCustomer) {

        List<ColumnHeaderModel> list = new ArrayList<>();

        // Create Column Models
        List<String> columnListHeader = new ArrayList<>();

        columnListHeader.add("#");
        columnListHeader.add("التاريخ");
        columnListHeader.add("البيع");
        columnListHeader.add("المحصل");
        columnListHeader.add("المتبقى");



        int i = 0;
        for (String title : columnListHeader) {

            list.add(new ColumnHeaderModel(String.valueOf(i), title));
            i++;
        }

        return list;
    }


    /**
     * Cells follow the header order from createColumnHeaderModelList. Both must get the same
     * withCustomer value, or values end up under the wrong titles. A row has six cells with the
     * flag set and five without, and every cell in row i has the id String.valueOf(i).
     */
    private List<List<CellModel>> createCellModelList(List<CustomerAccountModel> accounts, boolean withCustomer) {

        List<List<CellModel>> lists = new ArrayList<>();

        // Creating cell model list from accounts for the Nth row ( One row for one account entry )
        for (int i = 0; i < accounts.size(); i++) {

            CustomerAccountModel customerAccountModel = accounts.get(i);

            List<CellModel> list = new ArrayList<>();

            // Unlike the other tables, the first cell holds the entry's own id rather than a
            // 1-based row number.
            list.add(new CellModel(String.valueOf(i), customerAccountModel.getId()));

            list.add(new CellModel(String.valueOf(i), Utilities.formatDate(customerAccountModel.getCreationDate())));
            // When withCustomer is set, each entry's customer must be non-null, because getName is
            // called on it directly.
            if(withCustomer)
                list.add(new CellModel(String.valueOf(i), customerAccountModel.getCustomer().getName()));
            // Credit, debit and end balance fill the last three cells in that order, matching the
            // last three header titles.
            list.add(new CellModel(String.valueOf(i), customerAccountModel.getCredit()));
            list.add(new CellModel(String.valueOf(i), customerAccountModel.getDebit()));
            list.add(new CellModel(String.valueOf(i), customerAccountModel.getEndBalance()));

            lists.add(list);
        }

        return lists;
    }

    // Produces one empty row per collected sale bill
    private List<List<CellModel>> createCellModelListV2(List<CollectedSaleBillModel> collectedSaleBills, boolean withCustomer) {

        List<List<CellModel>> lists = new ArrayList<>();

        for (int i = 0; i < collectedSaleBills.size(); i++) {

            CollectedSaleBillModel model = collectedSaleBills.get(i);

            List<CellModel> list = new ArrayList<>();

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
     * Passes the same showCustomer value to both the header builder and the cell builder, so the
     * title count and the cells per row stay equal.
     */
    public void generateListForTableView(List<CustomerAccountModel> accounts, boolean showCustomer) {
        mColumnHeaderModelList = createColumnHeaderModelList(showCustomer);
        mCellModelList = createCellModelList(accounts, showCustomer);
        mRowHeaderModelList = createRowHeaderList(accounts.size());
    }

    /**
     * Overwrites any lists left by generateListForTableView; the list must not be null, since its
     * size is read.
     */
    public void generateListForTableViewV2(List<CollectedSaleBillModel> accounts, boolean showCustomer) {
        mColumnHeaderModelList = createColumnHeaderModelListV2(showCustomer);
        mCellModelList = createCellModelListV2(accounts, showCustomer);
        mRowHeaderModelList = createRowHeaderList(accounts.size());
    }

    /**
     * Every column index returns 0 here.
     */
    public int getCellItemViewType(int column) {
        switch (column) {
            default:
                return 0;
        }
    }


    // Returns a Gravity value: 3 = left, 5 = right, 17 = center
    public int getColumnTextAlign(int column) {

        int textGravity;

        // Case labels fall through, so columns 1, 2, 3, 7 and 11 align left, columns 12 to 14
        // align right, and column 0 and any other index are centred.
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
     * Creates a new SimpleDateFormat on each call, using the default locale; a null date returns
     * "-".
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
