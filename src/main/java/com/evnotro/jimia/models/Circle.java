/*
 * Data model for a circle, filled by setters or from a Parcel and merged from another instance
 * with the same id by updateFrom. Equality and hashing use the id alone. The static logoDirectory,
 * set once for all instances, is joined with the logo name to build a local image path. The owner
 * contact is compared with the leader JID to tell whether the owner leads the circle.
 */
package com.evnotro.jimia.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evnotro.jimi.ImageFolder;
import com.evnotro.jimi.ImagePaths;
import com.evnotro.jimia.utils.ParcelUtils;

import java.util.List;

public class Circle extends Response implements Parcelable {

	/**
	 * Platform hook for rebuilding a Circle from a Parcel.
	 */
	public static final Parcelable.Creator<Circle> CREATOR = new CircleCreator();

	private String id;
	
	private String name;
	private String founder;
	private String leader;
	private String logo;
	private long creationDate;
	private int memberCount;
	private String brief;
	private boolean joined;

	private boolean joinable;
	private boolean more;
	private List<Topic> topics;
	private Contact owner;
	
	/**
	 * Shared by all instances; until it is set, getLogoPath returns null.
	 */
	private static String logoDirectory;
	
	public static void setLogoDirectory(String path) {
		logoDirectory = path;
	}
	
	public Circle() {}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; logo, more, topics and owner
	 * are not in the parcel and stay at their defaults.
	 */
	public Circle(Parcel in) {
		this.id = ParcelUtils.readStringFromParcel(in);
		this.name = ParcelUtils.readStringFromParcel(in);
		this.founder = ParcelUtils.readStringFromParcel(in);
		this.leader = ParcelUtils.readStringFromParcel(in);
		this.brief = ParcelUtils.readStringFromParcel(in);
		this.creationDate = in.readLong();
		this.memberCount = in.readInt();
		this.joinable = in.readInt() == 1;
		this.joined = in.readInt() == 1;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFounder() {
		return founder;
	}

	public void setFounder(String founder) {
		this.founder = founder;
	}

	public String getLeader() {
		return leader;
	}

	public void setLeader(String leader) {
		// Only this setter normalizes the leader (a node becomes its JID); the parcel constructor
		// and updateFrom assign it as given.
		this.leader = leader == null || leader.indexOf('@') >= 0 ? leader : Contact.getJidFromNode(leader);
	}

	public long getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	
	public boolean isJoinable() {
		return joinable;
	}

	public void setJoinable(boolean joinable) {
		this.joinable = joinable;
	}
	
	public boolean isJoined() {
		return joined;
	}

	public void setJoined(boolean joined) {
		this.joined = joined;
	}
	
	public boolean isMore() {
		return more;
	}

	public void setMore(boolean more) {
		this.more = more;
	}

	public List<Topic> getTopics() {
		return topics;
	}

	public void setTopics(List<Topic> topics) {
		this.topics = topics;
	}

	public void setOwner(Contact owner) {
		this.owner = owner;
	}

	public Contact getOwner() {
		return owner;
	}
	
	public boolean isSelfLeader() {
		// False when there is no owner or the leader is null or empty; otherwise a plain string
		// match against the owner's JID.
		return (owner != null && !TextUtils.isEmpty(leader)) ? leader.equals(owner.getJId()) : false;
	}
	
	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}
	
	public String getLogoPath() {
		// Concatenates the directory, the circle folder path and the logo plus ".jpg"; returns
		// null if the logo is empty or no directory has been set.
		if (!TextUtils.isEmpty(logo) && logoDirectory != null) {
			return new StringBuffer(logoDirectory).append(ImagePaths.getPath(ImageFolder.circle))
					.append(logo).append(".jpg").toString();
		} else {
			return null;
		}
	}
	
	@Override
	public int hashCode() {
		// Null and empty ids both hash to 0, which stays consistent with equals.
		return TextUtils.isEmpty(id) ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o instanceof Circle) {
			Circle c = (Circle) o;
			// The reference test makes two circles with null ids equal; other fields never take
			// part.
			return this.id == c.id || (this.id != null && this.id.equals(c.id));
		} else {
			return false;
		}
	}
	
	@Override
	public String toString() {
		return "Circle [mId=" + id + ", mName=" + name + ", mFounder="
				+ founder + ", mLeader=" + leader + ", mLogo=" + logo
				+ ", mCreationDate=" + creationDate + ", mMemberCount="
				+ memberCount + ", mBrief=" + brief + ", mIsJoined="
				+ joined + ", mJoinable=" + joinable + ", more=" + more
				+ ", mTopics=" + topics + "]";
	}

	/**
	 * Copies every field except id and owner. A null argument is ignored, a different id throws
	 * IllegalArgumentException, and this instance's id must be non-null. The topics list reference
	 * is shared, not copied.
	 */
	public void updateFrom(Circle another) {
		if (another != null) {
			if (this.id.equals(another.getId())) {
				this.name = another.getName();
				this.founder = another.getFounder();
				this.leader = another.getLeader();
				this.logo = another.getLogo();
				this.creationDate = another.getCreationDate();
				this.memberCount = another.getMemberCount();
				this.brief = another.getBrief();
				this.joined = another.isJoined();
				this.joinable = another.isJoinable();
				this.more = another.isMore();
				this.topics = another.getTopics();
			} else {
				throw new IllegalArgumentException("Can't update circle while the circle id is not equal");
			}
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeStringToParcel(dest, id);
		ParcelUtils.writeStringToParcel(dest, name);
		ParcelUtils.writeStringToParcel(dest, founder);
		ParcelUtils.writeStringToParcel(dest, leader);
		ParcelUtils.writeStringToParcel(dest, brief);
		dest.writeLong(creationDate);
		dest.writeInt(memberCount);
		dest.writeInt(joinable ? 1 : 0);
		dest.writeInt(joined ? 1 : 0);
	}
}
