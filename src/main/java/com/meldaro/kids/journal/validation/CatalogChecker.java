package com.meldaro.kids.journal.validation;

import com.meldaro.kids.journal.entity.Catalog;

/**
 * Checks loaded entities for validity
 */
public class CatalogChecker {

    public static boolean isValid(Catalog catalog) {
        return catalog != null;
    }
}
