/* Backend stand-in: the endpoints that only the Client part of the app calls. */
package backend;

class Client {

    static void register(Backend b) {
    }
}
