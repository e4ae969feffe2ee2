package de.valsania.chat.main;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import net.md_5.bungee.api.ChatColor;

public class ImageMessage {

	private String[] lines;

	// One line a row of the image scaled to height rows, one imgChar a pixel in its colour
	public ImageMessage(BufferedImage image, int height, char imgChar) {
		int width = image.getWidth() * height / image.getHeight();
		BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		lines = new String[height];
		for (int y = 0; y < height; y++) {
			StringBuilder line = new StringBuilder();
			for (int x = 0; x < width; x++) {
				line.append(ChatColor.of(new Color(scaled.getRGB(x, y)))).append(imgChar);
			}
			lines[y] = line.toString();
		}
	}

	public String[] getLines() {
		return lines;
	}
}
