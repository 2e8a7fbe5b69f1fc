package net.selrozo.b2b2c.android.ncinterface;

/**
 * Told the area ids of each level ("0" for a level not reached) and the picked names.
 */
public interface INCOnAddressDialogConfirm {
    void onAddressDialogConfirm(String cityId, String areaId, String threeAreaId, String areaInfo);
}
