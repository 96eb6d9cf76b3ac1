// Part of the backend stand-in (see Backend.java): search suggestions, event search (UWD), Discovery event details, artist and venue details (UWD, TAP).
package backend;

final class SearchRoutes implements Backend.Routes {
    @Override
    public void register(Backend backend) {
    }
}
