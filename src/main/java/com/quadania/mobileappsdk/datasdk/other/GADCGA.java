/*
 * Empty IGADCBase subclass, and the fallback class that IGADCBase instantiates by reflection.
 */
package com.quadania.mobileappsdk.datasdk.other;

public class GADCGA extends IGADCBase {

}
