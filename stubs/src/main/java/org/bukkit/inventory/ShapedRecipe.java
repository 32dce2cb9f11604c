// Stand-in for Bukkit's ShapedRecipe: a 3x3 shape of ingredients and its result.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;

public class ShapedRecipe {
	private final ItemStack result;
	private final Map<Character, Material> ingredients = new HashMap<Character, Material>();
	private String[] shape;

	public ShapedRecipe(ItemStack result) {
		this.result = result;
	}

	public void shape(String... rows) {
		shape = rows;
	}

	public void setIngredient(char key, Material ingredient) {
		ingredients.put(key, ingredient);
	}

	public ItemStack getResult() {
		return result;
	}

	public boolean matches(List<Material> grid) {
		for(int a = 0; a < 9; a++) {
			// Needs exactly three rows of three; Bukkit also takes smaller shapes.
			if(ingredients.get(shape[a / 3].charAt(a % 3)) != grid.get(a)) return false;
		}
		return true;
	}
}
