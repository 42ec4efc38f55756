package com.vd.fashion.api.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelFashion implements Parcelable {

	private int id;
	private int width;
	private int height;
	private String image;
	private int favorite;

	public ModelFashion() {
	}

	protected ModelFashion(Parcel in) {
		id = in.readInt();
		width = in.readInt();
		height = in.readInt();
		image = in.readString();
		favorite = in.readInt();
	}

	public static final Creator<ModelFashion> CREATOR = new Creator<ModelFashion>() {
		@Override
		public ModelFashion createFromParcel(Parcel in) {
			return new ModelFashion(in);
		}

		@Override
		public ModelFashion[] newArray(int size) {
			return new ModelFashion[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeString(image);
		dest.writeInt(favorite);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}
}
