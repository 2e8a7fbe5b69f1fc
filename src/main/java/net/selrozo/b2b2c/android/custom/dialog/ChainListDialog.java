package net.selrozo.b2b2c.android.custom.dialog;

/**
 * Declared by the store choice screen; nothing in the app opens it.
 */
public class ChainListDialog {
}
