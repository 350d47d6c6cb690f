package com.obrelia.raseed.model.Entities;

import java.io.Serializable;

/**
 * Request body of saleBill/report.
 */
public class SearchModel implements Serializable {
}
