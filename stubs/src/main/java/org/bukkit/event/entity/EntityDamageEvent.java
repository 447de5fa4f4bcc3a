// Stand-in for Bukkit's EntityDamageEvent; only players take damage here.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

public record EntityDamageEvent(Player getEntity) {
}
