/*
 * Three outcome values for a permission: granted, denied, not found.
 */
package com.dorravex.OAConnect.Manager.permissions;

enum Permissions {
    GRANTED,
    DENIED,
    NOT_FOUND;
}
