/*
 * Empty class: it declares no fields or methods.
 */
package com.valvitec.deviceservice;

public class L1IOFilter {

}
