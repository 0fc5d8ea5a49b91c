/*
 * Empty Serializable root that model classes extend to share that marker interface.
 */
package com.dorravex.OAConnect.Model.base;

import java.io.Serializable;

public class BaseModel implements Serializable{
}
