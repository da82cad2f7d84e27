package QuareNor;

import java.util.List;
import java.util.Objects;

/**
 * Pairs a user with a list of banner ids; two instances count as equal, and hash alike, when their
 * users are equal, whatever their banner lists hold.
 */
public class UserBanners {
    private List<Integer> UrlBanners;
    private Users user;

    public UserBanners(List<Integer> UrlBanners, Users user) {
        this.UrlBanners = UrlBanners;
        this.user = user;
    }

    public List<Integer> getUrlBanners() {
        return UrlBanners;
    }

    public void setUrlBanners(List<Integer> UrlBanners) {
        this.UrlBanners = UrlBanners;
    }

    public Users getUser() {
        return user;
    }

    public void setUser(Users user) {
        this.user = user;
    }

    @Override
    public boolean equals(Object o) {
        // Throws NullPointerException when this user is null and the other object is a
        // UserBanners.
        if (o instanceof UserBanners) {
            UserBanners p = (UserBanners) o;
            return (user.equals(p.getUser()));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(user);
    }
    
}
