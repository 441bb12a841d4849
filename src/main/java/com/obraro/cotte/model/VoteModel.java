/*
 * Holds one vote entry as a plain bean of twelve private fields, each exposed by a getter and
 * setter that only read or replace it. like_num and views are declared after their accessors,
 * which has no effect on behaviour. id is an int and add_time a long, so both default to 0; every
 * other field is a String that defaults to null.
 */
package com.obraro.cotte.model;

public class VoteModel {

    private String cloth;
    private String voting_status;
    private String fail_reason;
    /**
     * comment_num, like_num and views are held as strings, so callers must parse them before
     * comparing or adding them.
     */
    private String comment_num;

    public String getCloth() {
        return cloth;
    }

    public void setCloth(String cloth) {
        this.cloth = cloth;
    }

    public String getVoting_status() {
        return voting_status;
    }

    public void setVoting_status(String voting_status) {
        this.voting_status = voting_status;
    }

    public String getFail_reason() {
        return fail_reason;
    }

    public void setFail_reason(String fail_reason) {
        this.fail_reason = fail_reason;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    private String like_num;
    private String views;

	private int id;
	private String votenumber;
	private String title;
	/**
	 * No unit or range is checked here; a fresh instance reports 0, which callers cannot tell
	 * apart from a stored 0.
	 */
	private long add_time;
	private String voteimageurl;
	private String photodesc;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getVotenumber() {
		return votenumber;
	}

	public void setVotenumber(String votenumber) {
		this.votenumber = votenumber;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVoteimageurl() {
		return voteimageurl;
	}

	public void setVoteimageurl(String voteimageurl) {
		this.voteimageurl = voteimageurl;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public String getPhotodesc() {
		return photodesc;
	}

	public void setPhotodesc(String photodesc) {
		this.photodesc = photodesc;
	}



}
