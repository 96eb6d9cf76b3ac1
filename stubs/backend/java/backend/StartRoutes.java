// Part of the backend stand-in (see Backend.java): the start: app settings and bounding boxes (storage), categories (UWD), the event blacklist, the personalisation decision, the reachability check.
package backend;

final class StartRoutes implements Backend.Routes {
    @Override
    public void register(Backend backend) {
    }
}
