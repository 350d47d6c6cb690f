// Stands in for the project's REST backend: the product store (products, stock, the product report),
// with their searches and PDF exports.
package com.obrelia.raseed.standin;

import com.obrelia.raseed.model.Entities.ProductModel;
import com.obrelia.raseed.model.Entities.ProductReportModel;
import com.obrelia.raseed.model.Entities.ProductReportSearchModel;
import com.obrelia.raseed.model.Entities.ProductSearchModel;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Entities.SaleBillProductModel;

import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import static com.obrelia.raseed.standin.StandIn.*;

/**
 * Registers in-memory handlers for product routes on each request's shop: a list, a searchable and
 * exportable product list, create, edit, fetch and delete by id, and a per-product report. Create
 * and edit both go through saveProduct, which stops at a blank name, adds a product with a new id
 * only when none is passed in, and then calls the shop's recalc. The report sums every sale bill
 * line that holds that same product object, net of returned quantity. Both searches filter by name
 * or code and then sort through the shared order helper.
 */
final class Store {

    private Store() {
    }

    static void routes() {
        get("product/list", q -> ok(q.shop.products));
        search("product/search", "product/search/export", ProductSearchModel.class,
                (s, m) -> order(s.products.stream().filter(p -> match(p, m.getSearchKey())).collect(Collectors.toList()),
                        m.getOrderBy(), m.getOrderByType(), ProductModel::getName, ProductModel::getEndQuantity, null, null, null),
                "Store", new String[]{"Product", "Code", "Buy price", "Sell price", "Quantity", "Value"},
                p -> new Object[]{p.getName(), p.getCode(), p.getPriceIn(), p.getPrice(), p.getEndQuantity(),
                        orZero(p.getEndQuantity()) * orZero(p.getPriceIn())});
        post("product/save", q -> saveProduct(q.shop, q.as(ProductModel.class), null));
        post("product/edit/{id}", q -> {
            ProductModel p = Shop.find(q.shop.products, ProductModel::getId, q.id());
            return p == null ? err(404, "no such product") : saveProduct(q.shop, q.as(ProductModel.class), p);
        });
        get("product/get/{id}", q -> {
            ProductModel p = Shop.find(q.shop.products, ProductModel::getId, q.id());
            return p == null ? err(404, "no such product") : ok(p);
        });
        post("product/delete/{id}", q -> {
            return ok(q.shop.products.remove(Shop.find(q.shop.products, ProductModel::getId, q.id())));
        });
        search("product/report/search", "product/report/search/export", ProductReportSearchModel.class,
                (s, m) -> order(s.products.stream().filter(p -> match(p, m.getSearchKey())).map(p -> report(s, p)).collect(Collectors.toList()),
                        m.getOrderBy(), m.getOrderByType(), ProductReportModel::getName, ProductReportModel::getEndQuantity,
                        ProductReportModel::getTotalSales, ProductReportModel::getTotalEarn, ProductReportModel::getTotalValue),
                "Product report", new String[]{"Product", "Sales", "Earnings", "Quantity", "Value"},
                r -> new Object[]{r.getName(), r.getTotalSales(), r.getTotalEarn(), r.getEndQuantity(), r.getTotalValue()});
    }

    private static boolean match(ProductModel p, String key) {
        return trim(key).isEmpty() || has(p.getName(), trim(key)) || has(p.getCode(), trim(key));
    }

    /** Sorted by orderBy (NAME, END_BALANCE, TOTAL_SALES, TOTAL_EARN, TOTAL_VALUE) and orderByType (ASC|DESC); else as stored. */
    private static <T> List<T> order(List<T> rows, String by, String type, Function<T, String> name,
                                     Function<T, Double> quantity, Function<T, Double> sales,
                                     Function<T, Double> earn, Function<T, Double> value) {
        Function<T, Double> num = "END_BALANCE".equals(by) ? quantity : "TOTAL_SALES".equals(by) ? sales
                : "TOTAL_EARN".equals(by) ? earn : "TOTAL_VALUE".equals(by) ? value : null;
        boolean desc = "DESC".equalsIgnoreCase(type);
        if ("NAME".equals(by)) return sorted(rows, Comparator.comparing(t -> trim(name.apply(t))), desc);
        return num == null ? rows : sorted(rows, Comparator.comparingDouble(t -> orZero(num.apply(t))), desc);
    }

    /** Sold quantity (net of returns) times sale price, the margin over the buy price, and the stock's value. */
    private static ProductReportModel report(Shop s, ProductModel p) {
        double sales = 0, earn = 0;
        for (SaleBillModel b : s.bills)
            for (SaleBillProductModel l : b.getSaleBillProducts())
                if (l.getProduct() == p) {
                    double q = orZero(l.getQuantity()) - orZero(l.getReturnedQuantity());
                    sales += q * orZero(l.getPrice());
                    earn += q * (orZero(l.getPrice()) - orZero(p.getPriceIn()));
                }
        ProductReportModel r = new ProductReportModel();
        r.setId(p.getId());
        r.setName(p.getName());
        r.setTotalSales(sales);
        r.setTotalEarn(earn);
        r.setEndQuantity(p.getEndQuantity());
        r.setTotalValue(orZero(p.getEndQuantity()) * orZero(p.getPriceIn()));
        return r;
    }

    private static Object saveProduct(Shop s, ProductModel m, ProductModel p) {
        if (trim(m.getName()).isEmpty()) return err(400, "name needed");
        if (p == null) {
            p = new ProductModel();
            p.setId(s.id());
            s.products.add(p);
        }
        p.setName(trim(m.getName()));
        p.setCode(trim(m.getCode()).isEmpty() ? null : trim(m.getCode()));
        p.setPrice(m.getPrice());
        p.setPriceIn(m.getPriceIn());
        p.setOpenQuantity(orZero(m.getOpenQuantity()));
        p.setLimitQuantity(orZero(m.getLimitQuantity()));
        if (m.getUploadFileBase64() != null) p.setImageUrl(storeImage(m.getUploadFileBase64()));
        s.recalc();
        return ok(p);
    }
}
