// Stand-in for Bukkit's FoodLevelChangeEvent: a player eats.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

public class FoodLevelChangeEvent {
	private final Player player;

	public FoodLevelChangeEvent(Player player) {
		this.player = player;
	}

	public Player getEntity() {
		return player;
	}
}
