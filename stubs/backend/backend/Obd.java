/* Backend stand-in: the endpoints that only the Obd part of the app calls. */
package backend;

class Obd {

    static void register(Backend b) {
    }
}
