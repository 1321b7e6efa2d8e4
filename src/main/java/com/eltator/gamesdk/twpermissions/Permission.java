/*
 * Immutable value holding one permission name with whether it is granted and whether rationale UI
 * should be shown; Permissions builds these and passes them to an observer. Equality, hashing and
 * the text form all use the three fields.
 */
package com.eltator.gamesdk.twpermissions;

public class Permission {

    /**
     * The name of the permission.
     */
    public final String name;

    /**
     * True if the permission is granted, false otherwise.
     */
    public final boolean granted;

    /**
     * Indicates Whether you should show UI with rationale for requesting a  permission.
     */
    public final boolean shouldShowRequestPermissionRationale;

    /**
     * Two-argument form sets the rationale flag to false by delegating to the full constructor.
     */
    public Permission(String name, boolean granted) {
        this(name, granted, false);
    }

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        // Compares the boolean fields first and the name last; two instances are equal only when
        // all three fields match.
        if (granted != that.granted) return false;
        if (shouldShowRequestPermissionRationale != that.shouldShowRequestPermissionRationale)
            return false;
        return name.equals(that.name);

    }

    @Override
    public int hashCode() {
        // Folds the fields with the multiplier 31, e.g. name hash h, granted true, rationale false
        // gives (31h+1)*31+0 = 961h+31, which keeps equal instances at equal hashes.
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRequestPermissionRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale +
                '}';
    }
}
