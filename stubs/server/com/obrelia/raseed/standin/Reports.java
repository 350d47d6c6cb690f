// Stands in for the project's REST backend: the safe (cash box), tasks (bills and purchases due)
// and the dashboards, with their searches and PDF exports.
package com.obrelia.raseed.standin;

import com.obrelia.raseed.model.Entities.CollectedSafeAccountModel;
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.DashboardModel;
import com.obrelia.raseed.model.Entities.PurchaseModel;
import com.obrelia.raseed.model.Entities.SafeAccountModel;
import com.obrelia.raseed.model.Entities.SafeAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Entities.SupplierAccountModel;
import com.obrelia.raseed.model.Entities.SupplierModel;
import com.obrelia.raseed.model.Entities.TaskModel;
import com.obrelia.raseed.model.Entities.TaskSearchModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.obrelia.raseed.standin.StandIn.*;

final class Reports {

    private Reports() {
    }

    static void routes() {
        get("safeAccount/last5", q -> ok(sorted(q.shop.safe, Comparator.comparing(SafeAccountModel::getCreationDate), true)
                .stream().limit(5).collect(Collectors.toList())));
        search("safeAccount/search", "safeAccount/search/export", SafeAccountRequestSearchModel.class, Reports::safe,
                "Safe report", new String[]{"Date", "Debit", "Credit", "Balance", "Note"},
                s -> new Object[]{s.getCreationDate(), s.getDebit(), s.getCredit(), s.getEndBalance(), note(s)});
        search("safeAccount/collectedList", "safeAccount/collectedList/export", SafeAccountRequestSearchModel.class,
                (s, m) -> byDay(safe(s, m), SafeAccountModel::getCreationDate, a -> new double[]{orZero(a.getDebit()), orZero(a.getCredit())},
                        (d, v) -> {
                            CollectedSafeAccountModel c = new CollectedSafeAccountModel();
                            c.setDate(d);
                            c.setDebit(v[0]);
                            c.setCredit(v[1]);
                            return c;
                        }), "Safe report by day", new String[]{"Day", "Debit", "Credit", "Net"},
                c -> new Object[]{c.getDate(), c.getDebit(), c.getCredit(), c.getDebit() - c.getCredit()});
        post("safeAccount/totals", q -> {
            List<SafeAccountModel> rows = safe(q.shop, q.as(SafeAccountRequestSearchModel.class));
            Map<String, Double> m = new HashMap<>();
            m.put("totalDebit", rows.stream().mapToDouble(s -> orZero(s.getDebit())).sum());
            m.put("totalCredit", rows.stream().mapToDouble(s -> orZero(s.getCredit())).sum());
            return ok(m);
        });

        post("user/task/search", q -> paged(q, tasks(q.shop, q.as(TaskSearchModel.class))));

        // the fixed names come before user/getDashboard/{customerId}
        for (String path : new String[]{"user/getDashboard", "user/getDashboard/customers", "user/getDashboard/suppliers",
                "user/getDashboard/products", "user/getDashboard/endBalances"})
            get(path, q -> ok(dashboard(q.shop)));
        get("user/getDashboard/supplier/{id}", q -> {
            SupplierModel c = Shop.find(q.shop.suppliers, SupplierModel::getId, q.id());
            if (c == null) return err(404, "no such supplier");
            DashboardModel d = new DashboardModel();
            d.setTotalPurchase(orZero(c.getTotalCredit()));
            d.setTotalPaidPurchase(orZero(c.getTotalDebit()));
            d.setTotalRestPurchase(orZero(c.getEndBalance()));
            return ok(d);
        });
        get("user/getDashboard/{id}", q -> {
            CustomerModel c = Shop.find(q.shop.customers, CustomerModel::getId, q.id());
            if (c == null) return err(404, "no such customer");
            DashboardModel d = new DashboardModel();
            d.setTotalSaleBill(orZero(c.getTotalDebit()));
            d.setTotalPaid(orZero(c.getTotalCredit()));
            d.setTotalRest(orZero(c.getEndBalance()));
            return ok(d);
        });
    }

    static List<SafeAccountModel> safe(Shop s, SafeAccountRequestSearchModel m) {
        return sorted(s.safe.stream().filter(a -> inRange(a.getCreationDate(), m.getFromDate(), m.getToDate())).collect(Collectors.toList()),
                Comparator.comparing(SafeAccountModel::getCreationDate), Boolean.TRUE.equals(m.getOrderDesc()));
    }

    private static String note(SafeAccountModel s) {
        CustomerAccountModel c = s.getCustomerAccount();
        SupplierAccountModel p = s.getSupplierAccount();
        return s.getSaleBill() != null ? (s.isReturned() ? "sale return " : "sale ") + s.getSaleBill().getBillNumber()
                : s.getPurchase() != null ? "purchase " + s.getPurchase().getBillNumber()
                : c != null ? (s.isReturned() ? "sale return, " : "collection, ") + c.getCustomer().getName()
                : p != null ? "payment, " + p.getSupplier().getName() : "";
    }

    /** Bills and purchases with a rest, a party and a next-payment date in range (or with the bill number), soonest first. */
    static List<TaskModel> tasks(Shop s, TaskSearchModel m) {
        List<TaskModel> l = new ArrayList<>();
        for (SaleBillModel b : s.bills)
            if (b.getCustomer() != null && due(b.getRest(), b.getNextPaidDate(), b.getBillNumber(), m)) l.add(task(b, null));
        for (PurchaseModel b : s.purchases)
            if (b.getSupplier() != null && due(b.getRest(), b.getNextPaidDate(), b.getBillNumber(), m)) l.add(task(null, b));
        l.sort(Comparator.comparing(t -> t.getSaleBill() != null ? t.getSaleBill().getNextPaidDate() : t.getPurchase().getNextPaidDate()));
        return l;
    }

    private static boolean due(Double rest, Date next, Integer number, TaskSearchModel m) {
        return orZero(rest) > 0.005 && next != null
                && (m.getBillNumber() != null ? m.getBillNumber().equals(number) : inRange(next, m.getFromDate(), m.getToDate()));
    }

    private static TaskModel task(SaleBillModel b, PurchaseModel p) {
        TaskModel t = new TaskModel();
        t.setId(b != null ? b.getId() : p.getId());
        t.setSaleBill(b);
        t.setPurchase(p);
        return t;
    }

    static DashboardModel dashboard(Shop s) {
        DashboardModel d = new DashboardModel();
        d.setTotalSaleBill(s.bills.stream().mapToDouble(b -> orZero(b.getTotal())).sum());
        d.setTotalPaid(s.bills.stream().mapToDouble(b -> orZero(b.getPaid())).sum());
        d.setTotalRest(s.bills.stream().mapToDouble(b -> orZero(b.getRest())).sum());
        d.setRestSaleBillCount(s.bills.stream().filter(b -> orZero(b.getRest()) > 0.005).count());
        d.setTotalPurchase(s.purchases.stream().mapToDouble(b -> orZero(b.getTotal())).sum());
        d.setTotalPaidPurchase(s.purchases.stream().mapToDouble(b -> orZero(b.getPaid())).sum());
        d.setTotalRestPurchase(s.purchases.stream().mapToDouble(b -> orZero(b.getRest())).sum());
        d.setTotalProducts((double) s.products.size());
        d.setTotalProductsValue(s.products.stream().mapToDouble(p -> orZero(p.getEndQuantity()) * orZero(p.getPriceIn())).sum());
        d.setTotalCustomers((long) s.customers.size());
        d.setTotalCustomersEndBalance(s.customers.stream().mapToDouble(c -> orZero(c.getEndBalance())).sum());
        d.setTotalSuppliers((long) s.suppliers.size());
        d.setTotalSuppliersEndBalance(s.suppliers.stream().mapToDouble(c -> orZero(c.getEndBalance())).sum());
        d.setTotalSafeEndBalance(s.safe.stream().mapToDouble(a -> orZero(a.getDebit()) - orZero(a.getCredit())).sum());
        TaskSearchModel today = new TaskSearchModel();
        today.setToDate(new Date());
        d.setRestTasksCount((long) tasks(s, today).size());
        return d;
    }
}
