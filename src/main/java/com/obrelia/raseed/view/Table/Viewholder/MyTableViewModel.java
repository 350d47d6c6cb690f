/*
 * Builds the column headers and cell rows that a table view needs to show each customer's
 * remaining balance and next collection date. A caller passes a list of balance models to
 * generateListForTableView, which replaces all three stored lists at once. The getters return
 * those lists and return null until that first call. Column header ids "0" to "3" line up with the
 * four cells that every row gets. Two lookups map a column index to a view type code and to an
 * Android Gravity value.
 */
package com.obrelia.raseed.view.Table.Viewholder;

import android.view.Gravity;

import com.obrelia.raseed.model.Entities.CustomerEndBalanceModel;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.Table.modelr.CellModel;
import com.obrelia.raseed.view.Table.modelr.ColumnHeaderModel;
import com.obrelia.raseed.view.Table.modelr.RowHeaderModel;

import java.util.ArrayList;
import java.util.List;

public class MyTableViewModel {

    private static final int COLUMN_SIZE = 4;

    /**
     * View type codes returned by getCellItemViewType; every column it does not match gets 0.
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
    public MyTableViewModel() {
    }




    /**
     * Each title's id is its position as a string, so the four titles get ids "0" to "3" in the
     * order added. That order must match the cell order built in createCellModelList.
     */
    private List<ColumnHeaderModel> createColumnHeaderModelList() {

        List<ColumnHeaderModel> list = new ArrayList<>();

        // Create Column Models
        List<String> columnListHeader = new ArrayList<>();

        columnListHeader.add("#");
        columnListHeader.add("اسم العميل");
        columnListHeader.add("المتبقى");
        columnListHeader.add("معاد التحصيل");



        int i = 0;
        for (String title : columnListHeader) {

            list.add(new ColumnHeaderModel(String.valueOf(i), title));
            i++;
        }

        return list;
    }


    /**
     * Builds one row per balance model, in list order, and each row gets exactly four cells. All
     * cells of a row share the row index as their id; for example, the third customer gets id "2"
     * on every cell and the number 3 in its first cell.
     */
    private List<List<CellModel>> createCellModelList(List<CustomerEndBalanceModel> customerEndBalances) {

        List<List<CellModel>> lists = new ArrayList<>();

        // Creating cell model list from customerEndBalances for the Nth row ( One row for one separate client )
        for (int i = 0; i < customerEndBalances.size(); i++) {

            CustomerEndBalanceModel customerEndBalanceModel = customerEndBalances.get(i);

            List<CellModel> list = new ArrayList<>();

            // The first cell shows a 1-based row number, not an id taken from the model.
            list.add(new CellModel(String.valueOf(i), (i+1)));
            list.add(new CellModel(String.valueOf(i), customerEndBalanceModel.getCustomer().getName()));
            list.add(new CellModel(String.valueOf(i), customerEndBalanceModel.getCustomer().getEndBalance()));
            // The sale bill and its next paid date may each be null, and either case shows "-".
            // The row still gets its fourth cell and stays aligned with the headers.
            if(customerEndBalanceModel.getSaleBill()!=null && customerEndBalanceModel.getSaleBill().getNextPaidDate()!=null) {
                list.add(new CellModel(String.valueOf(i), Utilities.formatDate(customerEndBalanceModel.getSaleBill().getNextPaidDate())) );
            }else{
                list.add(new CellModel(String.valueOf(i),"-") );
            }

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
     * The accounts list must not be null, because it is iterated and its size is read. Call this
     * before the getters, since the fields start out null.
     */
    public void generateListForTableView(List<CustomerEndBalanceModel> accounts) {
        mColumnHeaderModelList = createColumnHeaderModelList();
        mCellModelList = createCellModelList(accounts);
        mRowHeaderModelList = createRowHeaderList(accounts.size());
    }


    /**
     * Only column indexes 5 and 8 get a special type code; every other index returns 0.
     */
    public int getCellItemViewType(int column) {
        switch (column) {
            case 5:
                return GENDER_TYPE;

            case 8:
                return MONEY_TYPE;


            default:
                return 0;
        }
    }


    // Returns a Gravity value: 3 = left, 5 = right, 17 = center
    public int getColumnTextAlign(int column) {

        int textGravity;

        // Case labels fall through, so columns 1, 2, 3, 7 and 11 align left and columns 12 to 14
        // align right.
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

            // Column 0 and any index not listed above are centred.
            default:
                textGravity = Gravity.CENTER;
                break;
        }

        return textGravity;
    }




}
