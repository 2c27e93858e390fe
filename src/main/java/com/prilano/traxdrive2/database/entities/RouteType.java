/*
 * Holds a route type's id, name, sort order and label-pieces flag, all set once through the
 * constructor.
 */
package com.prilano.traxdrive2.database.entities;

public class RouteType {
    public int routeTypeId;

    public String routeName;

    public int sortId;

    public Boolean showLabelPieces;

    public RouteType(int routeTypeId, String routeName, boolean showLabelPieces, int sortId) {
        this.routeTypeId = routeTypeId;
        this.routeName = routeName;
        // The boolean argument is autoboxed, so right after construction showLabelPieces is never
        // null.
        this.showLabelPieces = showLabelPieces;
        this.sortId = sortId;
    }
}
