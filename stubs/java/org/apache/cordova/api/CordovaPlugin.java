// Stand-in for Apache Cordova 2.x's CordovaPlugin (org.apache.cordova.api), which no registry here
// serves in this package layout: the app only names the type; it has no plugins.
package org.apache.cordova.api;

/**
 * Empty body in this stub, unlike Cordova's CordovaPlugin, which defines execute and the plugin
 * lifecycle methods.
 */
public class CordovaPlugin {
}
