// Stands in for Minestuck's GristType.
package com.mraof.minestuck.api.alchemy;

public record GristType(String name) {
}
