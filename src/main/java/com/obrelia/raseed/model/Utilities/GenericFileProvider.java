/*
 * Adds nothing to FileProvider; all behavior is inherited unchanged.
 */
package com.obrelia.raseed.model.Utilities;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
