// Stands in for the project's REST backend: one user's books, kept in memory. Bills, purchases and
// account moves are the primary data; stock, running balances and end balances are derived from
// them by recalc() after every change, which also drops the moves of anything deleted.
package com.obrelia.raseed.standin;

import com.obrelia.raseed.model.Entities.CustomerAccountModel;
import com.obrelia.raseed.model.Entities.CustomerModel;
import com.obrelia.raseed.model.Entities.ProductModel;
import com.obrelia.raseed.model.Entities.PurchaseModel;
import com.obrelia.raseed.model.Entities.PurchaseProductModel;
import com.obrelia.raseed.model.Entities.SafeAccountModel;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Entities.SaleBillProductModel;
import com.obrelia.raseed.model.Entities.SupplierAccountModel;
import com.obrelia.raseed.model.Entities.SupplierModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;

import static com.obrelia.raseed.standin.StandIn.orZero;
import static com.obrelia.raseed.standin.StandIn.trim;

public final class Shop {

    public final List<CustomerModel> customers = new ArrayList<>();
    public final List<SupplierModel> suppliers = new ArrayList<>();
    public final List<ProductModel> products = new ArrayList<>();
    public final List<SaleBillModel> bills = new ArrayList<>();
    public final List<PurchaseModel> purchases = new ArrayList<>();
    public final List<CustomerAccountModel> customerAccounts = new ArrayList<>();
    public final List<SupplierAccountModel> supplierAccounts = new ArrayList<>();
    public final List<SafeAccountModel> safe = new ArrayList<>();
    private int seq;

    int id() {
        return ++seq;
    }

    static <T> T find(List<T> rows, Function<T, Integer> id, Integer want) {
        for (T t : rows) if (want != null && want.equals(id.apply(t))) return t;
        return null;
    }

    /** A party whose phone (if any) is already someone else's; null if the phone is free. */
    static <T> T phoneOwner(List<T> rows, Function<T, String> phone, T self, String want) {
        for (T t : rows) if (t != self && !trim(want).isEmpty() && trim(want).equals(trim(phone.apply(t)))) return t;
        return null;
    }

    /**
     * A bill's customer or supplier: by id, else by phone (code 14 when the phone is another
     * name's), else by name; made (by make) when new; null when the bill names none.
     */
    <T> Object party(List<T> all, T m, Function<T, Integer> id, Function<T, String> name, Function<T, String> phone,
                     Function<T, T> make) {
        if (m == null || id.apply(m) == null && trim(name.apply(m)).isEmpty() && trim(phone.apply(m)).isEmpty()) return null;
        T p = find(all, id, id.apply(m));
        if (p == null) p = phoneOwner(all, phone, null, phone.apply(m));
        if (p != null && id.apply(m) == null && !trim(name.apply(m)).isEmpty() && !trim(name.apply(m)).equalsIgnoreCase(trim(name.apply(p))))
            return StandIn.err(14, "phone already used by another name");
        for (T x : all)
            if (p == null && trim(phone.apply(m)).isEmpty() && trim(name.apply(m)).equalsIgnoreCase(trim(name.apply(x)))) p = x;
        if (p == null) {
            p = make.apply(m);
            all.add(p);
        }
        return p;
    }

    /** The product a bill line names: by id, else code, else name; made when new. */
    ProductModel product(ProductModel m, Double price, boolean bought) {
        if (m == null) m = new ProductModel("?", null);
        ProductModel p = find(products, ProductModel::getId, m.getId());
        for (ProductModel x : products)
            if (p == null && !trim(m.getCode()).isEmpty() && trim(m.getCode()).equals(trim(x.getCode()))) p = x;
        for (ProductModel x : products)
            if (p == null && trim(m.getName()).equalsIgnoreCase(trim(x.getName()))) p = x;
        if (p == null) {
            p = new ProductModel(trim(m.getName()), trim(m.getCode()).isEmpty() ? null : trim(m.getCode()));
            p.setId(id());
            p.setOpenQuantity(0.0);
            p.setLimitQuantity(0.0);
            if (!bought) p.setPrice(price);
            products.add(p);
        }
        if (bought && p.getPriceIn() == null) p.setPriceIn(price);
        return p;
    }

    /** Drops what hangs on deleted things, then recomputes stock and every running balance. */
    void recalc() {
        bills.removeIf(b -> b.getCustomer() != null && !customers.contains(b.getCustomer()));
        purchases.removeIf(p -> p.getSupplier() != null && !suppliers.contains(p.getSupplier()));
        customerAccounts.removeIf(a -> !customers.contains(a.getCustomer())
                || a.getSaleBill() != null && !bills.contains(a.getSaleBill()));
        supplierAccounts.removeIf(a -> !suppliers.contains(a.getSupplier())
                || a.getPurchase() != null && !purchases.contains(a.getPurchase()));
        safe.removeIf(s -> s.getSaleBill() != null && !bills.contains(s.getSaleBill())
                || s.getPurchase() != null && !purchases.contains(s.getPurchase())
                || s.getCustomerAccount() != null && !customerAccounts.contains(s.getCustomerAccount())
                || s.getSupplierAccount() != null && !supplierAccounts.contains(s.getSupplierAccount()));

        for (ProductModel p : products) {
            double q = orZero(p.getOpenQuantity());
            for (PurchaseModel b : purchases)
                for (PurchaseProductModel l : b.getPurchaseProducts())
                    if (l.getProduct() == p) q += orZero(l.getQuantity());
            for (SaleBillModel b : bills)
                for (SaleBillProductModel l : b.getSaleBillProducts())
                    if (l.getProduct() == p) q -= orZero(l.getQuantity()) - orZero(l.getReturnedQuantity());
            p.setEndQuantity(q);
        }
        for (CustomerModel c : customers) {
            List<CustomerAccountModel> rows = new ArrayList<>();
            for (CustomerAccountModel a : customerAccounts) if (a.getCustomer() == c) rows.add(a);
            c.setEndBalance(run(rows, CustomerAccountModel::getCreationDate, orZero(c.getOpenBalance()),
                    a -> orZero(a.getDebit()) - orZero(a.getCredit()), CustomerAccountModel::setOpenBalance, CustomerAccountModel::setEndBalance));
            c.setTotalDebit(orZero(c.getOpenBalance()) + rows.stream().mapToDouble(a -> orZero(a.getDebit())).sum());
            c.setTotalCredit(rows.stream().mapToDouble(a -> orZero(a.getCredit())).sum());
        }
        for (SupplierModel c : suppliers) {
            List<SupplierAccountModel> rows = new ArrayList<>();
            for (SupplierAccountModel a : supplierAccounts) if (a.getSupplier() == c) rows.add(a);
            c.setEndBalance(run(rows, SupplierAccountModel::getDate, orZero(c.getOpenBalance()),
                    a -> orZero(a.getCredit()) - orZero(a.getDebit()), SupplierAccountModel::setOpenBalance, SupplierAccountModel::setEndBalance));
            c.setTotalDebit(rows.stream().mapToDouble(a -> orZero(a.getDebit())).sum());
            c.setTotalCredit(orZero(c.getOpenBalance()) + rows.stream().mapToDouble(a -> orZero(a.getCredit())).sum());
        }
        run(safe, SafeAccountModel::getCreationDate, 0, s -> orZero(s.getDebit()) - orZero(s.getCredit()),
                SafeAccountModel::setOpenBalance, SafeAccountModel::setEndBalance);
    }

    /** Walks the rows in date order, setting the balance before and after each; returns the last. */
    private static <T> double run(List<T> rows, Function<T, Date> date, double balance, ToDoubleFunction<T> delta,
                                  BiConsumer<T, Double> open, BiConsumer<T, Double> end) {
        List<T> l = new ArrayList<>(rows);
        l.sort(Comparator.comparing(date, Comparator.nullsFirst(Comparator.naturalOrder())));
        for (T t : l) {
            open.accept(t, balance);
            balance += delta.applyAsDouble(t);
            end.accept(t, balance);
        }
        return balance;
    }

    /** A cash move in or out of the safe, linked to what caused it. */
    SafeAccountModel cash(Date date, double in, double out, boolean returned, Object cause) {
        SafeAccountModel s = new SafeAccountModel();
        s.setId(id());
        s.setCreationDate(date);
        s.setDebit(in);
        s.setCredit(out);
        s.setReturned(returned);
        if (cause instanceof SaleBillModel) s.setSaleBill((SaleBillModel) cause);
        if (cause instanceof PurchaseModel) s.setPurchase((PurchaseModel) cause);
        if (cause instanceof CustomerAccountModel) s.setCustomerAccount((CustomerAccountModel) cause);
        if (cause instanceof SupplierAccountModel) s.setSupplierAccount((SupplierAccountModel) cause);
        safe.add(s);
        return s;
    }

    /** The next bill number after the highest used. */
    static <T> int nextNumber(List<T> rows, Function<T, Integer> number) {
        return rows.stream().map(number).filter(Objects::nonNull).mapToInt(Integer::intValue).max().orElse(0) + 1;
    }
}
