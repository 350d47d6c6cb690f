package com.obrelia.raseed.model.Entities;

/**
 * The same shape as CustomerEndBalanceModelV2.
 */
public class CustomerEndBalanceModel extends CustomerEndBalanceModelV2 {
}
