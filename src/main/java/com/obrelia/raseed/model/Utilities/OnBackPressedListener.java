/*
 * One-method callback that lets an implementer react to a back press.
 */
package com.obrelia.raseed.model.Utilities;

public interface OnBackPressedListener {
    public void onBackPressed();
}
