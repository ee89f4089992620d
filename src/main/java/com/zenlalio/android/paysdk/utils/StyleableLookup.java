package com.zenlalio.android.paysdk.utils;

/**
 * Base of the styleable tables. Their entries are attribute indexes inside a declare-styleable,
 * resolved through ResourceLookup.getStyleableId.
 */
public class StyleableLookup {
}
