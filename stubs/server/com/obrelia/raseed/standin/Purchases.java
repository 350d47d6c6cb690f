// Stands in for the project's REST backend: suppliers, purchases (with their uploaded images) and
// the supplier accounts (payments, statements), with their searches and PDF exports.
package com.obrelia.raseed.standin;

import com.obrelia.raseed.model.Entities.CollectedPurchaseModel;
import com.obrelia.raseed.model.Entities.CollectedSupplierAccountModel;
import com.obrelia.raseed.model.Entities.PurchaseFileModel;
import com.obrelia.raseed.model.Entities.PurchaseModel;
import com.obrelia.raseed.model.Entities.PurchaseProductModel;
import com.obrelia.raseed.model.Entities.PurchaseSearchModel;
import com.obrelia.raseed.model.Entities.SupplierAccountModel;
import com.obrelia.raseed.model.Entities.SupplierAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.SupplierModel;
import com.obrelia.raseed.model.Entities.SupplierPaid;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import static com.obrelia.raseed.standin.StandIn.*;

final class Purchases {

    private Purchases() {
    }

    static final String[] MOVE_HEADS = {"Date", "Supplier", "Bill no.", "Open", "Debit", "Credit", "End", "Note"};

    static void routes() {
        get("supplier/list", q -> ok(q.shop.suppliers));
        get("supplier/list/{key}", q -> ok(parties(q.shop.suppliers, q.vars.get("key"), q.query,
                SupplierModel::getName, SupplierModel::getPhone, SupplierModel::getEndBalance)));
        post("supplier/search", q -> paged(q, q.shop.suppliers));
        get("supplier/endBalances", q -> ok(q.shop.suppliers.stream().filter(c -> orZero(c.getEndBalance()) != 0).collect(Collectors.toList())));
        post("supplier/save", q -> saveSupplier(q.shop, q.as(SupplierModel.class), null));
        post("supplier/edit/{id}", q -> {
            SupplierModel c = Shop.find(q.shop.suppliers, SupplierModel::getId, q.id());
            return c == null ? err(404, "no such supplier") : saveSupplier(q.shop, q.as(SupplierModel.class), c);
        });
        post("supplier/delete/{id}", q -> {
            boolean gone = q.shop.suppliers.remove(Shop.find(q.shop.suppliers, SupplierModel::getId, q.id()));
            q.shop.recalc();
            return ok(gone);
        });

        post("purchase/save", q -> savePurchase(q.shop, q.as(PurchaseModel.class)));
        get("purchase/get/{id}", q -> purchase(q.shop, q.id()) == null ? err(404, "no such purchase") : ok(purchase(q.shop, q.id())));
        post("purchase/delete/{id}", q -> {
            boolean gone = q.shop.purchases.remove(purchase(q.shop, q.id()));
            q.shop.recalc();
            return ok(gone);
        });
        search("purchase/search", "purchase/search/export", PurchaseSearchModel.class, Purchases::purchases,
                "Purchases report", new String[]{"Date", "Bill no.", "Supplier", "Total", "Paid", "Rest"},
                b -> new Object[]{b.getCreationDate(), b.getBillNumber(), b.getSupplier() == null ? "-" : b.getSupplier().getName(),
                        b.getTotal(), b.getPaid(), b.getRest()});
        search("purchase/collectedSearch", "purchase/collectedSearch/export", PurchaseSearchModel.class,
                (s, m) -> byDay(purchases(s, m), PurchaseModel::getCreationDate,
                        b -> new double[]{orZero(b.getTotal()), orZero(b.getPaid()), orZero(b.getRest())}, (d, v) -> {
                            CollectedPurchaseModel c = new CollectedPurchaseModel();
                            c.setDate(d);
                            c.setTotal(v[0]);
                            c.setPaid(v[1]);
                            c.setRest(v[2]);
                            return c;
                        }), "Purchases report by day", Sales.DAY_HEADS,
                d -> new Object[]{d.getDate(), d.getTotal(), d.getPaid(), d.getRest()});
        post("purchase/search/totals", q -> {
            List<PurchaseModel> rows = purchases(q.shop, q.as(PurchaseSearchModel.class));
            return ok(totals(rows.stream().mapToDouble(b -> orZero(b.getTotal())).sum(), rows.size()));
        });
        get("purchase/exportBill/{id}", q -> {
            PurchaseModel b = purchase(q.shop, q.id());
            if (b == null) throw new Fail(404);
            List<Object[]> rows = b.getPurchaseProducts().stream().map(l -> new Object[]{l.getProduct().getName(),
                    l.getPrice(), l.getQuantity(), l.getTotal()}).collect(Collectors.toList());
            return Pdf.table("Purchase bill " + b.getBillNumber(), new Object[]{"Date", b.getCreationDate(),
                            "Supplier", b.getSupplier() == null ? "-" : b.getSupplier().getName() + " " + b.getSupplier().getPhone(),
                            "Total", b.getTotal(), "Paid", b.getPaid(), "Rest", b.getRest(), "Next payment", b.getNextPaidDate()},
                    new String[]{"Product", "Price", "Quantity", "Total"}, rows);
        });

        post("supplierAccount/pay", q -> pay(q.shop, q.as(SupplierPaid.class)));
        search("supplierAccount/search", "supplierAccount/exportSupplierAccount", SupplierAccountRequestSearchModel.class,
                Purchases::moves, "Supplier account", MOVE_HEADS, Purchases::moveRow);
        search("supplierAccount/collectedList", null, SupplierAccountRequestSearchModel.class,
                (s, m) -> byDay(moves(s, m), SupplierAccountModel::getDate, a -> new double[]{orZero(a.getDebit()), orZero(a.getCredit())},
                        (d, v) -> {
                            CollectedSupplierAccountModel c = new CollectedSupplierAccountModel();
                            c.setDate(d);
                            c.setDebit(v[0]);
                            c.setCredit(v[1]);
                            return c;
                        }), null, null, null);
        post("supplierAccount/delete/{id}", q -> {
            SupplierAccountModel a = Shop.find(q.shop.supplierAccounts, SupplierAccountModel::getId, q.id());
            if (a == null) return err(404, "no such entry");
            if (a.getPurchase() != null) return err(15, "an entry of a purchase cannot be deleted");
            q.shop.supplierAccounts.remove(a);
            q.shop.recalc();
            return ok(true);
        });
        post("supplierAccount/recalcualte/{id}", q -> {
            q.shop.recalc();
            return ok(true);
        });
        get("supplierAccount/exportBill/{id}", q -> {
            SupplierAccountModel a = Shop.find(q.shop.supplierAccounts, SupplierAccountModel::getId, q.id());
            if (a == null) throw new Fail(404);
            return Pdf.table("Supplier payment " + a.getId(), null, MOVE_HEADS, List.<Object[]>of(moveRow(a)));
        });
    }

    static PurchaseModel purchase(Shop s, int id) {
        return Shop.find(s.purchases, PurchaseModel::getId, id);
    }

    private static Object saveSupplier(Shop s, SupplierModel m, SupplierModel c) {
        if (trim(m.getName()).isEmpty()) return err(400, "name needed");
        if (Shop.phoneOwner(s.suppliers, SupplierModel::getPhone, c, m.getPhone()) != null) return err(14, "phone already used");
        if (c == null) {
            c = new SupplierModel();
            c.setId(s.id());
            s.suppliers.add(c);
        }
        c.setName(trim(m.getName()));
        c.setPhone(trim(m.getPhone()));
        c.setNotes(m.getNotes());
        c.setAddress(m.getAddress());
        c.setOpenBalance(orZero(m.getOpenBalance()));
        s.recalc();
        return ok(c);
    }

    private static Object savePurchase(Shop s, PurchaseModel b) {
        Object c = s.party(s.suppliers, b.getSupplier(), SupplierModel::getId, SupplierModel::getName, SupplierModel::getPhone, m -> {
            SupplierModel x = new SupplierModel();
            x.setId(s.id());
            x.setName(trim(m.getName()));
            x.setPhone(trim(m.getPhone()));
            x.setOpenBalance(0.0);
            return x;
        });
        if (!(c == null || c instanceof SupplierModel)) return c;
        Date now = new Date();
        b.setId(s.id());
        b.setSupplier((SupplierModel) c);
        b.setCreationDate(now);
        if (b.getBillNumber() == null) b.setBillNumber(Shop.nextNumber(s.purchases, PurchaseModel::getBillNumber));
        if (b.getPurchaseProducts() == null) b.setPurchaseProducts(new ArrayList<>());
        double lines = 0;
        for (PurchaseProductModel l : b.getPurchaseProducts()) {
            l.setId(s.id());
            l.setProduct(s.product(l.getProduct(), l.getPrice(), true));
            if (l.getTotal() == null) l.setTotal(orZero(l.getPrice()) * orZero(l.getQuantity()));
            lines += l.getTotal();
        }
        if (b.getTotal() == null) b.setTotal(lines);
        b.setPaid(orZero(b.getPaid()));
        b.setRest(b.getTotal() - b.getPaid());
        if (b.getPurchaseFiles() == null) b.setPurchaseFiles(new ArrayList<>());
        for (PurchaseFileModel f : b.getPurchaseFiles()) {
            f.setId(s.id());
            f.setFileName(storeImage(f.getUploadFileBase64()));
            f.setUploadFileBase64(null);
        }
        s.purchases.add(b);
        Object cause = b;
        if (b.getSupplier() != null) cause = move(s, b.getSupplier(), b, now, b.getPaid(), b.getTotal(), null);
        if (b.getPaid() != 0) s.cash(now, 0, b.getPaid(), false, cause);
        s.recalc();
        return ok(b);
    }

    private static SupplierAccountModel move(Shop s, SupplierModel c, PurchaseModel b, Date date, double debit, double credit, String note) {
        SupplierAccountModel a = new SupplierAccountModel();
        a.setId(s.id());
        a.setSupplier(c);
        a.setPurchase(b);
        a.setDate(date);
        a.setDebit(debit);
        a.setCredit(credit);
        a.setNote(note);
        s.supplierAccounts.add(a);
        return a;
    }

    /** A payment to a supplier, optionally against one purchase (its paid, rest and next date). */
    private static Object pay(Shop s, SupplierPaid p) {
        SupplierModel c = p.getSupplier() == null ? null : Shop.find(s.suppliers, SupplierModel::getId, p.getSupplier().getId());
        if (c == null) return err(404, "no such supplier");
        double paid = orZero(p.getPaid());
        Date date = p.getDate() != null ? p.getDate() : new Date();
        PurchaseModel b = p.getPurchaseModel() == null ? null : purchase(s, p.getPurchaseModel().getId());
        if (b != null) {
            b.setPaid(orZero(b.getPaid()) + paid);
            b.setRest(orZero(b.getRest()) - paid);
            b.setNextPaidDate(p.getPurchaseModel().getNextPaidDate());
        }
        SupplierAccountModel a = move(s, c, b, date, paid, 0, p.getNote());
        if (paid != 0) s.cash(date, 0, paid, false, a);
        s.recalc();
        return ok(a);
    }

    static List<PurchaseModel> purchases(Shop s, PurchaseSearchModel m) {
        Integer sid = m.getSupplier() == null ? null : m.getSupplier().getId();
        return sorted(s.purchases.stream().filter(b -> (sid == null || b.getSupplier() != null && sid.equals(b.getSupplier().getId()))
                        && (m.getBillNumber() == null || m.getBillNumber().equals(b.getBillNumber()))
                        && inRange(b.getCreationDate(), m.getFromDate(), m.getToDate())).collect(Collectors.toList()),
                Comparator.comparing(PurchaseModel::getCreationDate), true);
    }

    /** Supplier account moves: one supplier (or all), a bill number or a date range, oldest first unless orderDesc. */
    static List<SupplierAccountModel> moves(Shop s, SupplierAccountRequestSearchModel m) {
        Integer sid = m.getSupplierModel() == null ? null : m.getSupplierModel().getId();
        return sorted(s.supplierAccounts.stream().filter(a -> (sid == null || sid.equals(a.getSupplier().getId()))
                        && (m.getBillNumber() != null ? a.getPurchase() != null && m.getBillNumber().equals(a.getPurchase().getBillNumber())
                        : inRange(a.getDate(), m.getFromDate(), m.getToDate()))).collect(Collectors.toList()),
                Comparator.comparing(SupplierAccountModel::getDate), Boolean.TRUE.equals(m.getOrderDesc()));
    }

    private static Object[] moveRow(SupplierAccountModel a) {
        return new Object[]{a.getDate(), a.getSupplier().getName(), a.getPurchase() == null ? "-" : a.getPurchase().getBillNumber(),
                a.getOpenBalance(), a.getDebit(), a.getCredit(), a.getEndBalance(),
                a.getNote() != null ? a.getNote() : a.getPurchase() != null && orZero(a.getCredit()) != 0 ? "purchase" : "payment"};
    }
}
