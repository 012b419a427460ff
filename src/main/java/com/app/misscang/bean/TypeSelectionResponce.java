/*
 * Response with a list of selection groups. Each group has a name, a type and a list of
 * attributes.
 */
package com.app.misscang.bean;

import java.util.List;

public class TypeSelectionResponce extends BaseBean {
	private List<TypeSelectionData> data;

	public List<TypeSelectionData> getData() {
		return data;
	}

	public void setData(List<TypeSelectionData> data) {
		this.data = data;
	}

	public static class TypeSelectionData {
		private String name;
		private String type;
		/**
		 * Nothing here enforces a unique typeId within attr.
		 */
		private List<TypeSelectionAttr> attr;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public List<TypeSelectionAttr> getAttr() {
			return attr;
		}

		public void setAttr(List<TypeSelectionAttr> attr) {
			this.attr = attr;
		}

		/**
		 * One attribute with a typeId, a typeName and a typePressName, all Strings.
		 */
		public static class TypeSelectionAttr {
			private String typeId;
			private String typeName;
			/**
			 * typeName and typePressName are two separate names for one attribute. This class does
			 * not choose between them.
			 */
			private String typePressName;

			public String getTypeId() {
				return typeId;
			}

			public void setTypeId(String typeId) {
				this.typeId = typeId;
			}

			public String getTypeName() {
				return typeName;
			}

			public void setTypeName(String typeName) {
				this.typeName = typeName;
			}

			public String getTypePressName() {
				return typePressName;
			}

			public void setTypePressName(String typePressName) {
				this.typePressName = typePressName;
			}
		}
	}
}
