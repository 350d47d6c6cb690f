// Stands in for the project's REST backend: customers, sale bills (save, return, delete) and the
// customer accounts (payments, statements), with their searches and PDF exports.
package com.obrelia.raseed.standin;

import com.obrelia.raseed.model.Entities.BillFileModel;
import com.obrelia.raseed.model.Entities.CollectedCustomerAccountModel;
import com.obrelia.raseed.model.Entities.CollectedSaleBillModel;
import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerEndBalanceModelV2;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.CustomerPaid;
import com.obrelia.raseed.model.Entities.ReturnSalesBill;
import com.obrelia.raseed.model.Entities.ReturnSalesBillProduct;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Entities.SaleBillProductModel;
import com.obrelia.raseed.model.Entities.SaleBillSearchModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import static com.obrelia.raseed.standin.StandIn.*;

final class Sales {

    private Sales() {
    }

    static final String[] BILL_HEADS = {"Date", "Bill no.", "Customer", "Total", "Paid", "Rest"};
    static final String[] DAY_HEADS = {"Day", "Total", "Paid", "Rest"};
    static final String[] MOVE_HEADS = {"Date", "Customer", "Bill no.", "Open", "Debit", "Credit", "End", "Note"};

    static void routes() {
        get("customer/list", q -> ok(q.shop.customers));
        get("customer/list/{key}", q -> ok(parties(q.shop.customers, q.vars.get("key"), q.query,
                CustomerModel::getName, CustomerModel::getPhone, CustomerModel::getEndBalance)));
        post("customer/search", q -> paged(q, q.shop.customers));
        get("customer/endBalances", q -> ok(q.shop.customers.stream().filter(c -> orZero(c.getEndBalance()) != 0).map(c -> {
            CustomerEndBalanceModelV2 m = new CustomerEndBalanceModelV2();
            m.setCustomer(c);
            q.shop.bills.stream().filter(b -> b.getCustomer() == c && orZero(b.getRest()) > 0).reduce((a, b) -> b).ifPresent(m::setSaleBill);
            return m;
        }).collect(Collectors.toList())));
        post("customer/save", q -> saveCustomer(q.shop, q.as(CustomerModel.class), null));
        post("customer/edit/{id}", q -> {
            CustomerModel c = Shop.find(q.shop.customers, CustomerModel::getId, q.id());
            return c == null ? err(404, "no such customer") : saveCustomer(q.shop, q.as(CustomerModel.class), c);
        });
        post("customer/delete/{id}", q -> {
            boolean gone = q.shop.customers.remove(Shop.find(q.shop.customers, CustomerModel::getId, q.id()));
            q.shop.recalc();
            return ok(gone);
        });

        post("saleBill/save", q -> saveBill(q.shop, q.as(SaleBillModel.class)));
        get("saleBill/get/{id}", q -> bill(q.shop, q.id()) == null ? err(404, "no such bill") : ok(bill(q.shop, q.id())));
        post("saleBill/delete/{id}", q -> {
            boolean gone = q.shop.bills.remove(bill(q.shop, q.id()));
            q.shop.recalc();
            return ok(gone);
        });
        post("saleBill/return", q -> returnBill(q.shop, q.as(ReturnSalesBill.class)));
        search("saleBill/search", "saleBill/search/export", SaleBillSearchModel.class, Sales::bills,
                "Sales report", BILL_HEADS, Sales::billRow);
        search("saleBill/collectedSearch", "saleBill/collectedSearch/export", SaleBillSearchModel.class,
                (s, m) -> collected(bills(s, m)), "Sales report by day", DAY_HEADS,
                d -> new Object[]{d.getDate(), d.getTotal(), d.getPaid(), d.getRest()});
        post("saleBill/report", q -> paged(q, collected(bills(q.shop, new SaleBillSearchModel()))));
        post("saleBill/search/totals", q -> {
            List<SaleBillModel> rows = bills(q.shop, q.as(SaleBillSearchModel.class));
            return ok(totals(rows.stream().mapToDouble(b -> orZero(b.getTotal())).sum(), rows.size()));
        });
        get("saleBill/exportBill/{id}", q -> {
            SaleBillModel b = bill(q.shop, q.id());
            if (b == null) throw new Fail(404);
            List<Object[]> rows = b.getSaleBillProducts().stream().map(l -> new Object[]{l.getProduct().getName(),
                    l.getPrice(), l.getQuantity(), l.getReturnedQuantity(), l.getTotal()}).collect(Collectors.toList());
            return Pdf.table("Sale bill " + b.getBillNumber(), new Object[]{"Date", b.getCreationDate(),
                            "Customer", b.getCustomer() == null ? "-" : b.getCustomer().getName() + " " + b.getCustomer().getPhone(),
                            "Total", b.getTotal(), "Returned", b.getTotalReturned(), "Paid", b.getPaid(),
                            "Rest", b.getRest(), "Next payment", b.getNextPaidDate()},
                    new String[]{"Product", "Price", "Quantity", "Returned", "Total"}, rows);
        });

        post("customerAccount/pay", q -> pay(q.shop, q.as(CustomerPaid.class)));
        search("customerAccount/search", "customerAccount/exportCustomerAccount", CustomerAccountRequestSearchModel.class,
                Sales::moves, "Customer account", MOVE_HEADS, Sales::moveRow);
        search("customerAccount/collectedList", null, CustomerAccountRequestSearchModel.class,
                (s, m) -> byDay(moves(s, m), CustomerAccountModel::getCreationDate, a -> new double[]{orZero(a.getDebit()), orZero(a.getCredit())},
                        (d, v) -> {
                            CollectedCustomerAccountModel c = new CollectedCustomerAccountModel();
                            c.setDate(d);
                            c.setDebit(v[0]);
                            c.setCredit(v[1]);
                            return c;
                        }), null, null, null);
        post("customerAccount/delete/{id}", q -> {
            CustomerAccountModel a = Shop.find(q.shop.customerAccounts, CustomerAccountModel::getId, q.id());
            if (a == null) return err(404, "no such entry");
            if (a.getSaleBill() != null) return err(15, "an entry of a bill cannot be deleted");
            q.shop.customerAccounts.remove(a);
            q.shop.recalc();
            return ok(true);
        });
        post("customerAccount/recalcualte/{id}", q -> {
            q.shop.recalc();
            return ok(true);
        });
        get("customerAccount/exportBill/{id}", q -> {
            CustomerAccountModel a = Shop.find(q.shop.customerAccounts, CustomerAccountModel::getId, q.id());
            if (a == null) throw new Fail(404);
            return Pdf.table("Customer receipt " + a.getId(), null, MOVE_HEADS, List.<Object[]>of(moveRow(a)));
        });
    }

    static SaleBillModel bill(Shop s, int id) {
        return Shop.find(s.bills, SaleBillModel::getId, id);
    }

    private static Object saveCustomer(Shop s, CustomerModel m, CustomerModel c) {
        if (trim(m.getName()).isEmpty()) return err(400, "name needed");
        if (Shop.phoneOwner(s.customers, CustomerModel::getPhone, c, m.getPhone()) != null) return err(14, "phone already used");
        if (c == null) {
            c = new CustomerModel();
            c.setId(s.id());
            s.customers.add(c);
        }
        c.setName(trim(m.getName()));
        c.setPhone(trim(m.getPhone()));
        c.setNotes(m.getNotes());
        c.setAddress(m.getAddress());
        c.setOpenBalance(orZero(m.getOpenBalance()));
        s.recalc();
        return ok(c);
    }

    private static Object saveBill(Shop s, SaleBillModel b) {
        Object c = s.party(s.customers, b.getCustomer(), CustomerModel::getId, CustomerModel::getName, CustomerModel::getPhone, m -> {
            CustomerModel x = new CustomerModel();
            x.setId(s.id());
            x.setName(trim(m.getName()));
            x.setPhone(trim(m.getPhone()));
            x.setOpenBalance(0.0);
            return x;
        });
        if (!(c == null || c instanceof CustomerModel)) return c;
        Date now = new Date();
        b.setId(s.id());
        b.setCustomer((CustomerModel) c);
        b.setCreationDate(now);
        if (b.getBillNumber() == null) b.setBillNumber(Shop.nextNumber(s.bills, SaleBillModel::getBillNumber));
        if (b.getSaleBillProducts() == null) b.setSaleBillProducts(new ArrayList<>());
        double lines = 0;
        for (SaleBillProductModel l : b.getSaleBillProducts()) {
            l.setId(s.id());
            l.setProduct(s.product(l.getProduct(), l.getPrice(), false));
            if (l.getTotal() == null) l.setTotal(orZero(l.getPrice()) * orZero(l.getQuantity()));
            l.setReturnedQuantity(0.0);
            lines += l.getTotal();
        }
        if (b.getTotal() == null) b.setTotal(lines);
        b.setPaid(orZero(b.getPaid()));
        b.setRest(b.getTotal() - b.getPaid());
        b.setTotalDiscount(lines - b.getTotal() > 0.005 ? lines - b.getTotal() : null);
        b.setOriginalTotal(null);
        b.setTotalReturned(null);
        if (b.getBillFiles() == null) b.setBillFiles(new ArrayList<>());
        for (BillFileModel f : b.getBillFiles()) {
            f.setId(s.id());
            f.setFileName(storeImage(f.getUploadFileBase64()));
            f.setUploadFileBase64(null);
        }
        s.bills.add(b);
        Object cause = b;
        if (b.getCustomer() != null) cause = move(s, b.getCustomer(), b, now, b.getTotal(), b.getPaid(), null, false);
        if (b.getPaid() != 0) s.cash(now, b.getPaid(), 0, false, cause);
        s.recalc();
        return ok(b);
    }

    private static CustomerAccountModel move(Shop s, CustomerModel c, SaleBillModel b, Date date, double debit, double credit,
                                             String note, boolean returned) {
        CustomerAccountModel a = new CustomerAccountModel();
        a.setId(s.id());
        a.setCustomer(c);
        a.setSaleBill(b);
        a.setCreationDate(date);
        a.setDebit(debit);
        a.setCredit(credit);
        a.setNote(note);
        a.setReturned(returned);
        s.customerAccounts.add(a);
        return a;
    }

    /**
     * Returned quantities (capped at what is left) go back to stock; the bill's total drops by their
     * value. Without cash back the customer is credited (rest drops); with cash back the safe pays out.
     */
    private static Object returnBill(Shop s, ReturnSalesBill r) {
        SaleBillModel b = r.getSalesId() == null ? null : bill(s, r.getSalesId());
        if (b == null) return err(404, "no such bill");
        double amount = 0;
        if (r.getReturnSalesBillProducts() != null)
            for (ReturnSalesBillProduct x : r.getReturnSalesBillProducts()) {
                SaleBillProductModel l = Shop.find(b.getSaleBillProducts(), SaleBillProductModel::getId, x.getSalesBillProductId());
                if (l == null) continue;
                double qty = Math.min(Math.max(0, orZero(x.getReturnedQuantity())), orZero(l.getQuantity()) - orZero(l.getReturnedQuantity()));
                l.setReturnedQuantity(orZero(l.getReturnedQuantity()) + qty);
                amount += qty * orZero(l.getPrice());
            }
        if (amount > 0) {
            boolean cash = r.getPaidToCustomer() != null ? r.getPaidToCustomer() : b.getCustomer() == null;
            Date now = new Date();
            if (b.getOriginalTotal() == null) b.setOriginalTotal(b.getTotal());
            b.setTotalReturned(orZero(b.getTotalReturned()) + amount);
            b.setTotal(b.getOriginalTotal() - b.getTotalReturned());
            if (!cash) b.setRest(orZero(b.getRest()) - amount);
            Object cause = b;
            if (b.getCustomer() != null) cause = move(s, b.getCustomer(), b, now, cash ? amount : 0, amount, null, true);
            if (cash) s.cash(now, 0, amount, true, cause);
            s.recalc();
        }
        return ok(b);
    }

    /** A payment from a customer, optionally against one bill (its paid, rest and next date). */
    private static Object pay(Shop s, CustomerPaid p) {
        CustomerModel c = p.getCustomer() == null ? null : Shop.find(s.customers, CustomerModel::getId, p.getCustomer().getId());
        if (c == null) return err(404, "no such customer");
        double paid = orZero(p.getPaid());
        Date date = p.getDate() != null ? p.getDate() : new Date();
        SaleBillModel b = p.getSaleBill() == null ? null : bill(s, p.getSaleBill().getId());
        if (b != null) {
            b.setPaid(orZero(b.getPaid()) + paid);
            b.setRest(orZero(b.getRest()) - paid);
            b.setNextPaidDate(p.getSaleBill().getNextPaidDate());
        }
        CustomerAccountModel a = move(s, c, b, date, 0, paid, p.getNote(), false);
        if (paid != 0) s.cash(date, paid, 0, false, a);
        s.recalc();
        return ok(a);
    }

    static List<SaleBillModel> bills(Shop s, SaleBillSearchModel m) {
        Integer cid = m.getCustomer() == null ? null : m.getCustomer().getId();
        return sorted(s.bills.stream().filter(b -> (cid == null || b.getCustomer() != null && cid.equals(b.getCustomer().getId()))
                        && (m.getBillNumber() == null || m.getBillNumber().equals(b.getBillNumber()))
                        && inRange(b.getCreationDate(), m.getFromDate(), m.getToDate())).collect(Collectors.toList()),
                Comparator.comparing(SaleBillModel::getCreationDate), true);
    }

    static List<CollectedSaleBillModel> collected(List<SaleBillModel> bills) {
        return byDay(bills, SaleBillModel::getCreationDate, b -> new double[]{orZero(b.getTotal()), orZero(b.getPaid()), orZero(b.getRest())}, (d, v) -> {
            CollectedSaleBillModel c = new CollectedSaleBillModel();
            c.setDate(d);
            c.setTotal(v[0]);
            c.setPaid(v[1]);
            c.setRest(v[2]);
            return c;
        });
    }

    private static Object[] billRow(SaleBillModel b) {
        return new Object[]{b.getCreationDate(), b.getBillNumber(), b.getCustomer() == null ? "-" : b.getCustomer().getName(),
                b.getTotal(), b.getPaid(), b.getRest()};
    }

    /** Customer account moves: one customer (or all), a bill number or a date range, oldest first unless orderDesc. */
    static List<CustomerAccountModel> moves(Shop s, CustomerAccountRequestSearchModel m) {
        Integer cid = m.getCustomerModel() == null ? null : m.getCustomerModel().getId();
        return sorted(s.customerAccounts.stream().filter(a -> (cid == null || cid.equals(a.getCustomer().getId()))
                        && (m.getBillNumber() != null ? a.getSaleBill() != null && m.getBillNumber().equals(a.getSaleBill().getBillNumber())
                        : inRange(a.getCreationDate(), m.getFromDate(), m.getToDate()))).collect(Collectors.toList()),
                Comparator.comparing(CustomerAccountModel::getCreationDate), Boolean.TRUE.equals(m.getOrderDesc()));
    }

    private static Object[] moveRow(CustomerAccountModel a) {
        return new Object[]{a.getCreationDate(), a.getCustomer().getName(), a.getSaleBill() == null ? "-" : a.getSaleBill().getBillNumber(),
                a.getOpenBalance(), a.getDebit(), a.getCredit(), a.getEndBalance(),
                a.getNote() != null ? a.getNote() : a.isReturned() ? "return" : a.getSaleBill() != null ? "sale" : "payment"};
    }
}
