/*
 * Declares no fields, so a reply parsed into it keeps nothing.
 */
package com.lorsaria.mediajunkcleaner.datalayers.model;

public class ConsentResponse {
}
